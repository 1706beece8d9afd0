/*
 * Holds the displayed money text in an AtomicReference, so the poller, network and render threads
 * share it. A null value resets it to "$0".
 */
package com.solbeza.mod.fabric;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class MoneyServiceFabric {
    private static final AtomicReference<String> MONEY = new AtomicReference<>("$0");
    private MoneyServiceFabric() {}
    public static String getMoney() { return MONEY.get(); }
    public static void setMoney(String value) { MONEY.set(Objects.requireNonNullElse(value, "$0")); }
}
