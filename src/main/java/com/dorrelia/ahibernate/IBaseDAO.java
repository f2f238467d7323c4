package com.dorrelia.ahibernate;

import java.util.List;

/**
 * DAO bound to one entity type T, so no class argument is passed. Ids are the primary key in
 * string form.
 */
public interface IBaseDAO<T> {
	
	/**
	 * 根据主键获取 BO 对象
	 * @param id 主键的字符串表示形式
	 * @return BO 对象，如果找不到 BO 对象， 则返回 null
	 */
	public T getBO(String id);
	/**
	 * 批量插入列表
	 * @param boList 数据列表
	 */
	public void saveList(List<T> boList);
	/**
	 * 根据主键， 保存或则更新对象
	 * @param bo 对象实例
	 * @return 影响行数或则插入ID
	 */
	public long saveOrUpdateBO(T bo) ;

	/**
	 * 获取列表
	 */
	public List<T> getBOList();
	/**
	 * 根据主键， 保存或则更新列表
	 * @param boList 对象列表
	 */
	public void saveOrUpdateBOList(List<T> boList);
	/**
	 * 删除 BO 对象
	 * @param bo
	 */
	public void deleteBO(T bo);
	/**
	 * 根据主键，删除 BO 对象
	 * @param id 主键的字符串 表现形式
	 */
	public void deleteBO(String id);
	/**
	 * 删除该表的所有记录
	 */
	public void deleteAll();
	/**
	 * 删除该表的指定范围记录
	 * @param boList
	 */
	public void deleteBOList(List<T> boList);
	
	
}
