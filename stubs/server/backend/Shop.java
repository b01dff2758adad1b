package backend;

/**
 * Part of the backend stand-in (see StubServer): the points shop: home, search, goods and courses, cart, orders, payment and addresses.
 */
class Shop {

    static void register(StubServer s) {
    }
}
