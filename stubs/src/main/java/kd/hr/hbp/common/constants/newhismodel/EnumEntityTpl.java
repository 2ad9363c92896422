// Stand-in for the HR base platform's kd.hr.hbp.common.constants.newhismodel.EnumEntityTpl, written from this project's calls.
package kd.hr.hbp.common.constants.newhismodel;

/** The history-model templates an entity can be made from (their entity numbers). */
public enum EnumEntityTpl {
    LINETIMESEQ_TPL("hbp_linetimeseqtpl"),
    NONLINETIMESEQ_TPL("hbp_nonlinetimeseqtpl");

    private final String number;

    EnumEntityTpl(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
