/*
 * Plain bean holding two balances, a general one and one for binding; toString renders both as
 * JSON-shaped object text, with each double written straight into the text.
 */
package com.tortavex.fxapi.webapi.user;

public class UserBalance {
    private double balance;
    private double balanceOfBinding;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBalanceOfBinding() {
        return balanceOfBinding;
    }

    public void setBalanceOfBinding(double balanceOfBinding) {
        this.balanceOfBinding = balanceOfBinding;
    }

    @Override
    public String toString() {
        return "{" +
                "\"balance\":" + balance +
                ",\"balanceOfBinding\":" + balanceOfBinding +
                '}';
    }
}
