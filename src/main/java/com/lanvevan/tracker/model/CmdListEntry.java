/*
 * Read-only reply model listing commands, each a code, a display name and a parameter description.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of cmdlist: the commands a device takes. cmdparam describes the parameter a command needs
 * (empty when it needs none).
 */
public class CmdListEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        /**
         * All three are plain strings with no checks; an empty cmdparam is the only sign that a
         * command needs no parameter.
         */
        private String cmdcode;
        private String cmdname;
        private String cmdparam;

        public String getCmdcode() {
            return cmdcode;
        }

        public String getCmdname() {
            return cmdname;
        }

        public String getCmdparam() {
            return cmdparam;
        }
    }
}
