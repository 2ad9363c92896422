// Stand-in for the Cosmic platform's kd.bos.list.SeqColumnType, written from this project's calls.
package kd.bos.list;

/** Whether a list column shows the row number. */
public enum SeqColumnType {
    NotSeq, Seq
}
