/*
 * Keeps one lazily created shared table of part entries keyed by Integer index. setItem fills the
 * table, and an index that is already present keeps its first entry. getPartList then pulls every
 * entry with a given name and returns them ordered by ord. The table persists across callers until
 * clear is called.
 */
package com.bridelio.picaplay.SearchDraviTor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/*
    Class
     - 매장 검색 부품 데이터 객체 목록
 */
public class PartRegistry {

    private HashMap entries;
    private static PartRegistry instance;

    public PartRegistry() {
        this.entries = new HashMap();
    }

    public static PartRegistry getInstance(){
        if(instance==null){
            instance = new PartRegistry();
        }
        return instance;
    }

    public void clear(){
        this.entries.clear();
    }

    public PartEntry get(int index){
        return (PartEntry)this.entries.get(index);
    }

    /**
     * Scans every key, keeps the entries whose name equals partName and sorts the result by
     * ascending ord, so entries with ords 3, 1, 2 come back as 1, 2, 3. partName must not be null,
     * because equals is called on it. Entries with a null name simply never match. No match gives
     * an empty list.
     */
    public List<PartEntry> getPartList(String partName) {

        List<PartEntry> list = new ArrayList<PartEntry>();

       for (final Integer key: (Set<Integer>) this.entries.keySet()) {

           if (partName.equals(((PartEntry)this.entries.get(key)).name)) {

               list.add(((PartEntry)this.entries.get(key)));
           }
       }

       // The sort is stable, so entries with equal ord stay in the HashMap iteration order, which
       // has no defined sequence.
       Collections.sort(list, new PartOrdComparator());
       return list;
    }

    /**
     * A second call with an index already present leaves the existing entry unchanged, even if
     * ord, name or seq differ.
     */
    public void setItem(Integer index, int ord, String name, String seq){
        if(!this.entries.containsKey(index)){
            this.entries.put(index, new PartEntry(ord, name, seq));
        }
    }

    public int size(){
        return this.entries.size();
    }

    public static class PartEntry{
        public int ord;
        public String name;
        public String seq;

        public PartEntry(int ord, String name, String seq){
            this.ord = ord;
            this.name = name;
            this.seq = seq;
        }

    }

    static class PartOrdComparator implements Comparator<PartRegistry.PartEntry> {
        public int compare(PartRegistry.PartEntry a, PartRegistry.PartEntry b) {
            // Comparing rather than subtracting keeps the sign correct at the int extremes. For
            // example, Integer.MIN_VALUE - 1 would overflow to a positive value.
            return a.ord < b.ord ? -1 : a.ord > b.ord ? 1 : 0;
        }
    }

}
