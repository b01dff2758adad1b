package backend;

/**
 * Part of the backend stand-in (see StubServer): notices (unread/read, detail, publishing) and lottery tickets.
 */
class Notices {

    static void register(StubServer s) {
    }
}
