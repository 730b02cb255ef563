/*
 * Builds a Command with the fixed code 300077, whose JSON content is made in a static helper so
 * the constructor can hand the finished text to super. The content names the uid and the mobile.
 * It lists one data entry per monitor id, each with result, remark and pic left empty.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;

import java.util.List;

public class AutoPatrolCommand extends Command {
    public AutoPatrolCommand(String pid, String mon, List<String> monitors) {
        super(300077, build(pid, mon, monitors));
    }

    private static String build(String pid, String mon, List<String> monitors) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"uid\":\"");
        builder.append(pid);
        builder.append("\",");
        builder.append("\"mobile\":\"");
        builder.append(mon);
        builder.append("\",");
        builder.append("\"data\":");
        builder.append("[");

        // A null or empty list skips the loop and yields "data":[]; e.g. monitors ["m1"] yields
        // "data":[{"mid":"m1","result":"","remark":"","pic":""} ] with a space before the bracket.
        if (monitors != null && monitors.size() > 0) {
            for (String monitor : monitors) {
                builder.append("{");
                builder.append("\"mid\":\"");
                builder.append(monitor);
                builder.append("\",");
                builder.append("\"result\":\"");
                builder.append("");
                builder.append("\",");
                builder.append("\"remark\":\"");
                builder.append("");
                builder.append("\",");
                builder.append("\"pic\":\"");
                builder.append("");
                builder.append("\"},");
            }
            // replace the trailing comma of the last entry
            builder.setCharAt(builder.length() - 1, ' ');
        }

        builder.append("]");
        builder.append("}");
        return builder.toString();
    }

}
