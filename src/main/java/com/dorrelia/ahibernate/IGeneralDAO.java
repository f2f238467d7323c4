package com.dorrelia.ahibernate;

import java.util.List;

/**
 * Entity-independent DAO: each call names the entity class, whose annotations supply the table and
 * the primary-key column. In GeneralDAO, the raw-SQL getBO returns one map per row, holding the
 * first two columns as ints under "id" and "count" whatever T is. getBOCount returns the first
 * column of the last row, or 0 when there are no rows.
 */
public interface IGeneralDAO {


	/**
	 * 根据主键获取 BO 对象
	 * @param <T>
	 * @param entityClass 对象类
	 * @param id 主键的字符串表示形式
	 * @return BO 对象，如果找不到 BO 对象， 则返回 null
	 */
	<T> T getBO(Class<T> entityClass, String id);
	/**
	 * 通过sqlStr和参数获取对象列表
	 * 
	 * @param sqlStr sql语句
	 * @param searchArray 参数
	 * @return List<T>
	 *
	 */
	<T> List<T> getBO(String sqlStr, String[] searchArray);
	/**
	 * 通过sqlStr和参数获取记录数
	 * 
	 * @param sqlStr sql语句
	 * @param searchArray 参数
	 * @return 结果最后一行第一列的整数值
	 *
	 */
	<T> Integer getBOCount(String sqlStr, String[] searchArray);
	/**
	 * 获取对象列表
	 * @param <T>
	 * @param entityClass 对象类
	 * @return
	 */
	<T> List<T> getBOList(Class<T> entityClass);
	/**
	 * 获取对象列表
	 * @param <T>
	 * @param entityClass 实体类
	 * @param orderBy 排序
	 * @return
	 */
	<T> List<T> getBOList(Class<T> entityClass, String orderBy);
	/**
	 * 获取对象列表
	 * @param <T>
	 * @param entityClass 实体类
	 * @param selection 条件
	 * @param selectionArgs 参数
	 * @param groupBy 分组
	 * @param having
	 * @param orderBy 排序
	 * @param limit 
	 * @return
	 */
	<T> List<T> getBOList(Class<T> entityClass, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit);

	/**
	 * 根据主键， 保存或则更新对象
	 * @param <T>
	 * @param entityClass 实体类
	 * @param bo 对象实例
	 * @return 插入ID
	 */
	<T> long saveOrUpdateBO(Class<T> entityClass, T bo) ;
	/**
	 * 保存对象
	 * @param <T>
	 * @param entityClass 实体类
	 * @param bo 对象实例
	 * @return 插入ID
	 */
	<T> long insertBO(Class<T> entityClass, T bo) ;
	/**
	 * 更新对象
	 * @param <T>
	 * @param entityClass 实体类
	 * @param bo 对象实例
	 * @return 影响行数
	 */
	<T> long updateBO(Class<T> entityClass, T bo) ;
	/**
	 * 根据主键， 保存或则更新列表
	 * @param <T>
	 * @param entityClass 对象类
	 * @param boList 对象列表
	 */
	<T> void saveOrUpdateBOList(Class<T> entityClass, List<T> boList);
	/**
	 * 删除 BO 对象
	 * @param <T>
	 * @param entityClass 对象类
	 * @param bo
	 */
	<T> void deleteBO(Class<T> entityClass, T bo);
	/**
	 * 根据主键，删除 BO 对象
	 * @param <T>
	 * @param entityClass 对象类
	 * @param id 主键的字符串 表现形式
	 */
	<T> void deleteBO(Class<T> entityClass, String id);
	/**
	 * 删除该表的指定范围记录
	 * @param <T>
	 * @param entityClass 实体类
	 * @param boList 列表
	 */
	<T> void deleteBOList(Class<T> entityClass, List<T> boList);
	/**
	 * 删除该表的所有记录
	 * @param <T>
	 * @param entityClass
	 */
	<T> void deleteAll(Class<T> entityClass);
	
	
}
