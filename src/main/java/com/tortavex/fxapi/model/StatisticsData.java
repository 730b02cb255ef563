/*
 * Integer counts named after the SearchInsurance status values, plus current and due, a rate, and
 * license and email strings.
 */
package com.tortavex.fxapi.model;

/**
 * 统计
 */
public class StatisticsData {
    public int current;
    public int non;
    public int due;
    public int obligation;
    public int executed;
    public int check;
    public int refunded;
    public double rate;
    public String license;
    public String email;
    @Override
    public String toString() {
        // String concatenation prints a null license or email as the text "null" instead of
        // throwing.
        return "[current] "+current+" [non] "+non+" [due] "+due+" [obligation] "+obligation+" [executed] "+executed+" [check] "+check+" [refunded] "+refunded+" [rate] "+rate+" [license] "+license+" [email] "+email;
    }
}
