/*
 * Typed DAO base that takes its entity class from the subclass's generic argument and forwards
 * each IBaseDAO call to a GeneralDAO along with that class. Subclasses supply the Context and the
 * database config, and the constructor reads both.
 */
package com.dorrelia.ahibernate.support;

import android.content.Context;

import com.dorrelia.ahibernate.IBaseDAO;
import com.dorrelia.ahibernate.IGeneralDAO;
import com.dorrelia.ahibernate.config.ISQLiteDBInitConfig;
import com.dorrelia.ahibernate.util.SQLiteDBCreator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class AbstractBaseDAO<T> implements IBaseDAO<T> {

	private Class<T> clazz;

	protected SQLiteDBCreator sqLiteDBCreator;

	protected IGeneralDAO generalDAO;

	@SuppressWarnings("unchecked")
	public AbstractBaseDAO() {

		// Works only when the concrete class directly extends AbstractBaseDAO with a concrete type
		// argument: UserDAO extends AbstractBaseDAO<User> gives clazz = User, while any other
		// shape makes one of the casts throw ClassCastException.
		Type type = getClass().getGenericSuperclass();

		ParameterizedType parameterizedType = (ParameterizedType) type;

		this.clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];

		// getContext and getSQLiteDBInitConfig run from this constructor before subclass field
		// initializers run, so overrides must not rely on subclass fields.
		this.sqLiteDBCreator = SQLiteDBCreator.getInstance(getContext(),getSQLiteDBInitConfig());

		generalDAO = new GeneralDAO(getContext(),
					getSQLiteDBInitConfig());

	}
	public abstract Context getContext();
	public abstract ISQLiteDBInitConfig getSQLiteDBInitConfig();

	@Override
	public T getBO(String id) {
		return generalDAO.getBO(this.clazz, id);
	}

	@Override
	public void saveList(List<T> boList) {
		// Inserts one row per element with no existence check, unlike saveOrUpdateBOList, which
		// goes through saveOrUpdateBO.
		for (T bo : boList) {
			generalDAO.insertBO(this.clazz, bo);
		}
	}

	@Override
	public List<T> getBOList() {
		return generalDAO.getBOList(this.clazz);
	}

	@Override
	public void saveOrUpdateBOList(List<T> boList){
		for (T bo : boList) {
			saveOrUpdateBO(bo);
		}
	};
	@Override
	public void deleteBO(T bo) {
		generalDAO.deleteBO(this.clazz, bo);
		
	}
	@Override
	public void deleteBO(String id) {
		generalDAO.deleteBO(clazz, id);
	}

	@Override
	public void deleteAll() {
		generalDAO.deleteAll(clazz);
	}
	@Override
	public void deleteBOList(List<T> boList) {
		generalDAO.deleteBOList(clazz, boList);
		
	}
	 @Override
	public long saveOrUpdateBO(T bo) {
		 return generalDAO.saveOrUpdateBO(this.clazz, bo);
	}
}
