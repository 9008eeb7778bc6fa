/*
 * Turns a date into a day number on a 360-day cycle that starts from a fixed base date. It reads
 * that day's record through DataManager2, and it works out a 0–8 birth star from a birth date. The
 * database table is created here if it is missing.
 */
package com.calmetia;

import android.content.Context;
import android.database.SQLException;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Calendar;

public class KitenJudge {
	
	private DataManager2 dataManager = new DataManager2();
	private DataBaseHelper mDbHelper;
	private final Context mContext;
	private Calendar kiten;		//基点
	
	//コンストラクタ
	public KitenJudge(Context context){
		mContext = context;
		if(!dataManager.chkTable(context))
		{
			setDatabase();
			SystemClock.sleep(2000);
		}
		kiten = Calendar.getInstance();
		// Month 03 is April, since Calendar months start at 0. The time of day stays as it was
		// when the object was built.
		kiten.set(2011,03,01);
	}
	
	/*
	 * 指定日の運勢読み取り
	 * 
	 * -1.年(西暦)
	 * -2.月
	 * -3.日
	 * -4.指定日からの加算日数
	 */
	public String[] shiteibi(int year,int month,int day,int addDays){
		int count = 0;
		Calendar now = Calendar.getInstance();
		now.set(year, month, day);
		
		now.add(Calendar.DATE, addDays);
		long sa = (now.getTimeInMillis() - kiten.getTimeInMillis());
		// The division truncates, so a date ten days after the base gives 10, and count becomes
		// 70.
		count = (int)(sa / (24L * 60L * 60L * 1000L));		//2011/4/1からの経過日数
		count = count + 60;
		// Wraps the count into 1..360, so 420 becomes 60 and 720 becomes 360. Counts of 360 or
		// less are left as they are.
		if(count > 360)
		{
			int amari;
			amari = count % 360;
			if(amari == 0)
			{
				count = 360;
			}
			else
			{
				count = amari;
			}
		}
		String[] recs = null;
		
		if(!dataManager.chkTable(mContext)) setDatabase();
		try {
			// On an IOException the stack trace is printed and null is returned.
			recs = dataManager.readRecords(mContext, count, now);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return recs;
	}
	
	
	/*
	 * 誕生日から本命星を計算
	 * 
	 * 	int	誕生年(西暦)
	 * 	int	誕生月
	 * 	int	誕生日
	 * 
	 * 
	 * 戻り値	0～8
	 */
	public int hakke(int year,int month,int day){
		month += 1;
		int[] GP = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			GP[1] = 29;
		}
		
		boolean chk = false;
		if((year % 4 == 0 && year % 100 != 0)||(year % 400 == 0))
		{
			if(1904 <= year && year <= 1984) chk = true;
		}
		// In leap years from 1904 through 1984 the cutoff is February 4; in all other years it is
		// February 3.
		int saisho = 3 + (chk == true ? 1 : 0);
		
		int result = 0;
		// A date in January, or in February up to the cutoff, takes the previous year's star. For
		// example, 1980 % 9 = 0 gives 0, but February 4, 1980 gives 8.
		if (year % 9 == 0) {
			result = (month == 2 && day <= saisho) || month == 1 ? 8 : 0;
		}if (year % 9 == 1) {
			result = (month == 2 && day <= saisho) || month == 1 ? 0 : 1;
		}if (year % 9 == 2) {
			result = (month == 2 && day <= saisho) || month == 1 ? 1 : 2;
		}if (year % 9 == 3) {
			result = (month == 2 && day <= saisho) || month == 1 ? 2 : 3;
		}if (year % 9 == 4) {
			result = (month == 2 && day <= saisho) || month == 1 ? 3 : 4;
		}if (year % 9 == 5) {
			result = (month == 2 && day <= saisho) || month == 1 ? 4 : 5;
		}if (year % 9 == 6) {
			result = (month == 2 && day <= saisho) || month == 1 ? 5 : 6;
		}if (year % 9 == 7) {
			result = (month == 2 && day <= saisho) || month == 1 ? 6 : 7;
		}if (year % 9 == 8) {
			result = (month == 2 && day <= saisho) || month == 1 ? 7 : 8;
		}
		
		return result;
	}
	

	
	private void setDatabase(){
		mDbHelper = new DataBaseHelper(mContext);
		
		try {
			mDbHelper.createEmptyDataBase();
			} catch (IOException ioe) {
			// I/O failures become an unchecked Error, and an SQLException is rethrown as it is.
			throw new Error("Unable to create database");
			} catch(SQLException sqle){
			throw sqle;
			}
	}
}
