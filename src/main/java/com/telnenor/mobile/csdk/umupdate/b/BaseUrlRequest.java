/*
 * Tries each entry of a.c in order as the request's base URL and executes with headers from j.a().
 * It returns the first response whose b is non-null; otherwise it returns the last response, or
 * null.
 */
package com.telnenor.mobile.csdk.umupdate.b;

import com.telnenor.mobile.csdk.umupdate.a.j;

import u.upd.g;

public class BaseUrlRequest extends g
{
    public f request(e request)
    {
        f response = null;
        int i = 0;
        // try each base url until one answers with a body
        do
        {
            // An empty a.c exits at once and returns null.
            if (i >= a.c.length)
            {
                break;
            }
            request.setBaseUrl(a.c[i]);
            response = setHeader(j.a()).execute(request, f.class);
            if (response != null && response.b != null)
            {
                break;
            }
            i++;
        } while (true);
        return response;
    }
}
