package com.bradanix.jisaiclothesforfortis.Message;

/**
 * One command for MessageHandle: what it posts (index, commandID, datas), how many sends it may
 * take (repeatTimes) and whether it replaces a queued bean with the same flag (deleteSame).
 */
public class MessageBean {
    /**
     * Posted as arg2 of each send and as arg1 of the failure message.
     */
    private int commandID;
    /**
     * Posted as arg1 of each send.
     */
    private int index;
    /**
     * Compared with equals when a deleteSame bean is queued, so every queued bean needs a non-null
     * flag by then.
     */
    private String flag;
    private String flag2;
    private Object datas;
    /**
     * Total sends, the first included; 0 and 1 both mean a single send.
     */
    private int repeatTimes;
    private boolean deleteSame;

    public int getCommandID() {
        return commandID;
    }

    public void setCommandID(int commandID) {
        this.commandID = commandID;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag2() {
        return flag2;
    }

    public void setFlag2(String flag2) {
        this.flag2 = flag2;
    }

    public Object getDatas() {
        return datas;
    }

    public void setDatas(Object datas) {
        this.datas = datas;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public boolean isDeleteSame() {
        return deleteSame;
    }

    public void setDeleteSame(boolean deleteSame) {
        this.deleteSame = deleteSame;
    }
}
