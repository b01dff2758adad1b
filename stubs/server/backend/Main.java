package backend;

/**
 * Part of the backend stand-in (see StubServer): the main screen: tabs, messages (tab1), address book (tab2), workbench (tab3), personal center (tab5).
 */
class Main {

    static void register(StubServer s) {
    }
}
