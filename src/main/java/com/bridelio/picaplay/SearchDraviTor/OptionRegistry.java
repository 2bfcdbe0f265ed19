/*
 * Keeps one lazily created shared table of name/seq pairs keyed by Integer index. setItem stores
 * an entry only when its index is still free, so the first pair written for an index wins until
 * clear empties the table. get returns null for an index that was never set.
 */
package com.bridelio.picaplay.SearchDraviTor;

import java.util.HashMap;

public class OptionRegistry {
    private static OptionRegistry instance;
    private HashMap entries;

    public OptionRegistry(){
        this.entries = new HashMap();
    }

    public static OptionRegistry getInstance(){
        if(instance==null){
            instance = new OptionRegistry();
        }
        return instance;
    }

    public void clear(){
        this.entries.clear();
    }

    /**
     * The int is boxed to Integer for the lookup, so it finds entries stored through setItem under
     * the same number.
     */
    public OptionEntry get(int index){
        return (OptionEntry)this.entries.get(index);
    }

    public void setItem(Integer index, String name, String seq){
        if(!this.entries.containsKey(index)){
            this.entries.put(index, new OptionEntry(name, seq));
        }
    }

    public int size(){
        return this.entries.size();
    }

    public static class OptionEntry{

        public String name;
        public String seq;

        public OptionEntry(String name, String seq){
            this.name = name;
            this.seq = seq;
        }

    }

}
