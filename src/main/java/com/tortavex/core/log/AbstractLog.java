/*
 * Base ILog implementation that resolves each level's format through overridable per-level hooks,
 * all returning an empty string here, so subclasses override only the formats they need.
 */
package com.tortavex.core.log;

public abstract class AbstractLog implements ILog {

    @Override
    public String getFormat(int level) {
        switch (level) {
            case VERBOSE:
                return getVFormat();
            case DEBUG:
                return getDFormat();
            case INFO:
                return getIFormat();
            case WARN:
                return getWFormat();
            case ERROR:
                return getEFormat();
            case ASSERT:
                return getAFormat();
            case FATAL:
                return getFFormat();
        }
        return DEFAULT_FORMAT;
    }

    @Override
    public boolean displayClassName() {
        return false;
    }


    @Override
    public String format(String message) {
        return message;
    }

    protected String getAFormat() {
        return "";
    }

    protected String getDFormat() {
        return "";
    }


    protected String getEFormat() {
        return "";
    }

    protected String getFFormat() {
        return "";
    }

    protected String getIFormat() {
        return "";
    }

    @Override
    public int getLevel() {
        return DEBUG;
    }

    protected String getVFormat() {
        return "";
    }

    protected String getWFormat() {
        return "";
    }
}
