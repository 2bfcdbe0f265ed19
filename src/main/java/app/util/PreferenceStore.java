/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. init must run first;
 * otherwise preference is null and the other methods throw NullPointerException. Values are typed
 * by the runtime class of the value or default. String, Integer, Boolean, Float and Long each map
 * to the matching getter or putter.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceStore {

    private static PreferenceStore instance;
    private SharedPreferences preference;

    public static PreferenceStore getInstance(){
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /**
     * 초기화
     */
    public void init(Context context){
        preference = context.getSharedPreferences("PICAPlayShareData",Context.MODE_PRIVATE);

    }

    /**
     * 전체 삭제
     */
    public void clear(){
        SharedPreferences.Editor editor = preference.edit();
        editor.clear();
        // clear and remove use apply, which writes in the background, while setValue uses commit,
        // which blocks until written.
        editor.apply();
    }

    /**
     * Key값 존재여부 체크
     */
    public boolean contains(String key){
        return preference.contains(key);
    }

    /**
     * 저장된 모든 preference 데이터 반환
     */
    public Map<String, ?> getAll(){
        return preference.getAll();
    }

    public Object getValue(String key,Object defValue){
        // A null defValue throws here, and any unsupported type returns null. A type mismatch also
        // fails: an int saved by setValue("count", 3) and read with getValue("count", 0L) makes
        // getLong throw ClassCastException.
        String type = defValue.getClass().getSimpleName();
        if("String".equals(type)){
            return preference.getString(key,(String)defValue);
        }else if("Integer".equals(type)){
            return preference.getInt(key,(Integer)defValue);
        }else if("Boolean".equals(type)){
            return preference.getBoolean(key,(Boolean)defValue);
        }else if("Float".equals(type)){
            return preference.getFloat(key,(Float)defValue);
        }else if("Long".equals(type)){
            return preference.getLong(key,(Long)defValue);
        }

        return null;
    }

    /**
     * 주어진 키를 preferences에서 삭제
     */
    public void remove(String key){
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 값 저장
     */
    public void setValue(String key, Object value) {
        // An unsupported type adds nothing to the editor, yet commit still runs.
        String type = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = preference.edit();

        if("String".equals(type)){
            editor.putString(key,(String)value);
        }else if("Integer".equals(type)){
            editor.putInt(key,(Integer)value);
        }else if("Boolean".equals(type)){
            editor.putBoolean(key,(Boolean)value);
        }else if("Float".equals(type)){
            editor.putFloat(key,(Float)value);
        }else if("Long".equals(type)){
            editor.putLong(key,(Long)value);
        }

        editor.commit();
    }

}
