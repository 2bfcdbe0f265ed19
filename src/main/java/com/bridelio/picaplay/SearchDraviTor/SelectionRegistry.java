/*
 * Keeps one lazily created shared table of name/seq selection pairs keyed by Integer index.
 * setItem writes an entry only when its index is unused, so repeated writes to one index keep the
 * first pair until clear runs. get returns null for indexes never set.
 */
package com.bridelio.picaplay.SearchDraviTor;

import java.util.HashMap;

public class SelectionRegistry {
    private static SelectionRegistry instance;
    private HashMap entries;

    public SelectionRegistry(){
        this.entries = new HashMap();
    }

    public static SelectionRegistry getInstance(){
        if(instance==null){
            instance = new SelectionRegistry();
        }
        return instance;
    }

    public void clear(){
        this.entries.clear();
    }

    public SelectionEntry get(int index){
        return (SelectionEntry)this.entries.get(index);
    }

    /**
     * A duplicate index is silently ignored instead of replacing the stored entry.
     */
    public void setItem(Integer index, String name, String seq){
        if(!this.entries.containsKey(index)){
            this.entries.put(index, new SelectionEntry(name, seq));
        }
    }

    public int size(){
        return this.entries.size();
    }

    public static class SelectionEntry{

        public String name;
        public String seq;

        public SelectionEntry(String name, String seq){
            this.name = name;
            this.seq = seq;
        }

    }

}
