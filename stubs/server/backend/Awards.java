package backend;

/**
 * Part of the backend stand-in (see StubServer): award and deduction records: building, events, people, topics with photos, the award side of reviews and the review queues.
 */
class Awards {

    static void register(StubServer s) {
    }
}
