// Stand-in for the Cosmic platform's kd.bos.entity.ISVInfo, written from this project's calls.
package kd.bos.entity;

public class ISVInfo {
    private final String id;

    public ISVInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
