/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

/** The actions that change a key's state, with the state each leads to. */
public enum StateAction {
    ACTIVATE("ACTIVE"), DEACTIVATE("DEACTIVATED"), DESTROY("DESTROYED"), COMPROMISE("COMPROMISED");

    final String state;

    StateAction(String state) {
        this.state = state;
    }
}
