/*
 * Exercises KQSignDBTool with the test context. testInsert stores two records by reusing one
 * object with changed fields, testDelete removes by picture name, and testSearch prints every
 * stored record. No method asserts anything, so each one passes unless a call throws.
 */
package com.synerel.delivery;

import android.test.AndroidTestCase;

import com.synerel.delivery.dbhelper.KQSignDBTool;

import java.util.List;

public class UnitTest extends AndroidTestCase{
	public void testInsert(){
		KQSignDBTool dbTool = KQSignDBTool.instance(getContext());
		
		KQSignDBTool.KQSign sign = new KQSignDBTool.KQSign();
		sign.oid = "12318237184";
		sign.rid = "000123";
		sign.pic_name = "1234567";
		dbTool.insert(sign);
		
		sign.oid = "12318237185";
		sign.rid = "000123";
		sign.pic_name = "12345678";
		dbTool.insert(sign);
	}
	
	public void testDelete(){
		KQSignDBTool dbTool = KQSignDBTool.instance(getContext());
		dbTool.delete("123456");
	}
	
	public void testSearch(){
		KQSignDBTool dbTool = KQSignDBTool.instance(getContext());
		List<KQSignDBTool.KQSign> signs = dbTool.getKQSigns();
		for(KQSignDBTool.KQSign s : signs)
		{
			System.out.println(s.oid);	
			System.out.println(s.rid);	
			System.out.println(s.pic_name);	
		}
	}
	
}
