/*
 * Wraps a bean list and builds a map from each bean's code to the bean, so lookups by code or
 * numeric id go through the map and lookups by position go through the list.
 */
package com.solvenix.dogefut20.gamemodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractDao<T extends AbstractBean> {

    private Map<String, T> map = new HashMap<>();
    private List<T> list;

    public AbstractDao(List<T> list) {
        this.list = list;
        for (T t : list) {
            // When two beans share a code, the later one wins in the map but both stay in the
            // list.
            map.put(t.code, t);
        }
    }

    public T findByKey(String key) {
        return map.get(key);
    }

    public T findById(int id) {
        // The id is turned into its decimal string, so id 7 finds the bean whose code is "7".
        return map.get(String.valueOf(id));
    }

    public T findByIndex(int index){
        return list.get(index);
    }

    public List<T> getList() {
        return list;
    }

    public int getCount(){
        return list.size();
    }

}
