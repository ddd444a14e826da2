package com.brivomex.foods.sqlite;

import java.util.List;

/**
 * 数据库操作的接口类，定义对Person数据操作的方法
 */
public interface SQLOperate {
	/**
	 * 添加记录
	 * 
	 * @param person
	 */
	public void add(Person person);

	/**
	 * 根据id查询记录
	 * 
	 * @param id
	 */
	public Person findById(int id);

	/**
	 * 显示所有的记录
	 */
	public List<Person> find();

	/**
	 * 根据id删除记录
	 */
	public void delete(int id);

	/**
	 * 修改记录
	 */
	public void updata(Person person);

	/**
	 * 全部删除
	 */
	public void deleteall();

}
