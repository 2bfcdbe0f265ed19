/*
 * Plain record of one entry's data in public fields, mostly strings plus int counters and flags. A
 * single call to setItem fills every field, assigning each argument to the field of the same name,
 * and adv carries a list of DravitorKey pairs.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.List;

public class DravitorInfo {
    public String review_cnt;
    public int use_picapay;
    public int use_naver;
    public int use_pica_mileage;
    public String distance;
    public String spoint;
    public String address1;
    public String pcbangname;
    public String productkey;
    public String img_path;
    public int advan_count;
    public String pcbangid;
    public int new_flag;
    public int use_kakao;
    public int seq;
    public String store_text;
    /**
     * Holds the reference passed to setItem, not a copy, so later changes to that list show here.
     */
    public List<DravitorKey> adv;

    public void setItem(String review_cnt, int use_picapay, int use_naver, int use_pica_mileage, String distance,
                        String spoint, String address1, String pcbangname, String productkey, String img_path, int advan_count,
                        String pcbangid, int new_flag, int use_kakao, int seq, String store_text, List<DravitorKey> adv) {
        this.review_cnt = review_cnt;
        this.use_picapay = use_picapay;
        this.use_naver = use_naver;
        this.use_pica_mileage = use_pica_mileage;
        this.distance = distance;
        this.spoint = spoint;
        this.address1 = address1;
        this.pcbangname = pcbangname;
        this.productkey = productkey;
        this.img_path = img_path;
        this.advan_count = advan_count;
        this.pcbangid = pcbangid;
        this.new_flag = new_flag;
        this.use_kakao = use_kakao;
        this.seq = seq;
        this.store_text = store_text;
        this.adv = adv;
    }

    public ArrayList<DravitorKey> getAdvList() {
        // Requires setItem to have been given an ArrayList or null, because adv is cast here
        // rather than copied.
        return (ArrayList<DravitorKey>) adv;
    }
}
