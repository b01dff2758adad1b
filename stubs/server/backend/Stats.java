package backend;

/**
 * Part of the backend stand-in (see StubServer): award/deduction statistics: by day, month and year, day detail, award-task targets, ratio and people-count tasks, management assessment.
 */
class Stats {

    static void register(StubServer s) {
    }
}
