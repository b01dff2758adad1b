package backend;

/**
 * Part of the backend stand-in (see StubServer): points and ranks: monthly summary, daily, fixed, task deductions, other and accumulated points, rankings and the custom ranking filter.
 */
class Points {

    static void register(StubServer s) {
    }
}
