/*
 * Estimates which of the 24 solar terms contains a given Gregorian date, and which days that term
 * covers. One table gives each term's name, month label, base day, yearly increment and year
 * offset. A second table lists, for each month, the four terms around it. The day of each of those
 * four terms is computed for the right year. The input day is then compared against the two terms
 * inside the month to pick the term, which ends the day before the next term.
 */
package com.calmetia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class sekkiLibrary{

    /**
     * Returns two strings: the term number, and a label of name, start month, start day, end month
     * and end day. A month outside 1 to 12 has no entry, so the for-each loop throws
     * NullPointerException.
     */
    public String[] sekkiPeriod(int year,int month,int date){
        HashMap<Integer,String[]> sekkiInfo=new HashMap<Integer,String[]>();
        //各節気の日付データ初期化（名称、月、基準日、年あたりの補正値、年のずれ）
        sekkiInfo.put(1,new String[] {"小寒","1月","6.3811","0.242778","-1"});
        sekkiInfo.put(2,new String[] {"大寒","1月","21.1046","0.242765","-1"});
        sekkiInfo.put(3,new String[] {"立春","2月","4.8693","0.242713","-1"});
        sekkiInfo.put(4,new String[] {"雨水","2月","19.7062","0.242627","-1"});
        // Terms 1 to 4 have a year offset of -1, so their day is computed with the previous year's
        // count since 1900.
        sekkiInfo.put(5,new String[] {"啓蟄","3月","6.3968","0.242512","0"});
        sekkiInfo.put(6,new String[]{"春分","3月","21.4471","0.242377","0"});
        sekkiInfo.put(7,new String[] {"清明","4月","5.628","0.242231","0"});
        sekkiInfo.put(8,new String[] {"穀雨","4月","20.9375","0.242083","0"});
        sekkiInfo.put(9,new String[] {"立夏","5月","6.3771","0.241945","0"});
        sekkiInfo.put(10,new String[] {"小満","5月","21.93","0.241825","0"});
        sekkiInfo.put(11,new String[] {"芒種","6月","6.5733","0.241731","0"});
        sekkiInfo.put(12,new String[] {"夏至","6月","22.2747","0.241669","0"});
        sekkiInfo.put(13,new String[] {"小暑","7月","8.0091","0.241642","0"});
        sekkiInfo.put(14,new String[] {"大暑","7月","23.7317","0.241654","0"});
        sekkiInfo.put(15,new String[] {"立秋","8月","8.4102","0.241703","0"});
        sekkiInfo.put(16,new String[] {"処暑","8月","24.0125","0.241786","0"});
        sekkiInfo.put(17,new String[] {"白露","9月","8.5186","0.241898","0"});
        sekkiInfo.put(18,new String[] {"秋分","9月","23.8896","0.242032","0"});
        sekkiInfo.put(19,new String[] {"寒露","10月","9.1414","0.242179","0"});
        sekkiInfo.put(20,new String[] {"霜降","10月","24.2487","0.242328","0"});
        sekkiInfo.put(21,new String[] {"立冬","11月","8.2396","0.242469","0"});
        sekkiInfo.put(22,new String[] {"小雪","11月","23.1189","0.242592","0"});
        sekkiInfo.put(23,new String[] {"大雪","12月","7.9152","0.242689","0"});
        sekkiInfo.put(24,new String[] {"冬至","12月","22.6587","0.242752","0"});
        
        //各月に含まれる節気の番号を得る
        HashMap<Integer,int[]> monthTerms=new HashMap<Integer,int[]>();
        // Each list is in date order: the last term of the previous month, the two terms of this
        // month, then the first term of the next month.
        monthTerms.put(1,new int[] {24,1,2,3});//1月
        monthTerms.put(2,new int[] {2,3,4,5});//2月
        monthTerms.put(3,new int[] {4,5,6,7});//3月
        monthTerms.put(4,new int[] {6,7,8,9});//4月
        monthTerms.put(5,new int[] {8,9,10,11});//5月
        monthTerms.put(6,new int[] {10,11,12,13});//6月
        monthTerms.put(7,new int[] {12,13,14,15});//7月
        monthTerms.put(8,new int[] {14,15,16,17});//8月
        monthTerms.put(9,new int[] {16,17,18,19});//9月
        monthTerms.put(10,new int[] {18,19,20,21});//10月
        monthTerms.put(11,new int[] {20,21,22,23});//11月
        monthTerms.put(12,new int[] {22,23,24,1});//12月
        
        //仮データの作成
        List<ArrayList<Integer>> dates=new ArrayList();
        for(int i:monthTerms.get(month)){
            int yeartmp;
            // Term 24 in January's list falls in the previous December, and term 1 in December's
            // list falls in the next January, so the year is shifted first.
            if(month==1 && i==24){
                yeartmp=year-1;
            }else if(month==12 && i==1){
                yeartmp=year+1;
            }else{
                yeartmp=year;
            }
            // Day = base + increment × n − n/4, where n = year + offset − 1900, n/4 uses integer
            // division and the result is truncated. For 2024 and term 6: 21.4471 + 0.242377 × 124
            // = 51.50, minus 31, gives 20.
            int preDate=(int)(Float.parseFloat(sekkiInfo.get(i)[2])+Float.parseFloat(sekkiInfo.get(i)[3])*(yeartmp+Integer.parseInt(sekkiInfo.get(i)[4])-1900)-(yeartmp+Integer.parseInt(sekkiInfo.get(i)[4])-1900)/4);
            ArrayList<Integer> tmp=new ArrayList<>();
            // Index 0 holds the computed day and index 1 holds the term number.
            tmp.add(preDate);
            tmp.add(i);
            dates.add(tmp);
        }
        
        //取得した日付を比較して、選択した日付節気を計算する
        int endDate;
        // For March 2024 the in-month terms fall on days 5 and 20, so day 10 returns {"5",
        // "啓蟄3月5日～3月19日"}.
        if(date>=dates.get(1).get(0) && date<dates.get(2).get(0)){
            endDate=dates.get(2).get(0)-1;
            return (new String[] {dates.get(1).get(1).toString(),sekkiInfo.get(dates.get(1).get(1))[0]+sekkiInfo.get(dates.get(1).get(1))[1]+dates.get(1).get(0)+"日～"+sekkiInfo.get(dates.get(2).get(1))[1]+endDate+"日"});
        }else if(date<dates.get(1).get(0)){
            endDate=dates.get(1).get(0)-1;
            return (new String[] {dates.get(0).get(1).toString(),sekkiInfo.get(dates.get(0).get(1))[0]+sekkiInfo.get(dates.get(0).get(1))[1]+dates.get(0).get(0)+"日～"+sekkiInfo.get(dates.get(1).get(1))[1]+endDate+"日"});
        }else{
            endDate=dates.get(3).get(0)-1;
            return (new String[] {dates.get(2).get(1).toString(),sekkiInfo.get(dates.get(2).get(1))[0]+sekkiInfo.get(dates.get(2).get(1))[1]+dates.get(2).get(0)+"日～"+sekkiInfo.get(dates.get(3).get(1))[1]+endDate+"日"});
        }
    }
    
}
