/*
 * Pairs a sequence string with a name; setItem stores seq into pcbangseq and dravitor_name into
 * pcbangname.
 */
package app.dravitor;

public class DravitorKey {
    public String pcbangseq;
    public String pcbangname;

    public void setItem(String seq, String dravitor_name) {
        this.pcbangseq = seq;
        this.pcbangname = dravitor_name;
    }
}
