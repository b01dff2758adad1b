package backend;

/**
 * Part of the backend stand-in (see StubServer): the task hall, published and taken tasks, task detail, and leave requests.
 */
class Tasks {

    static void register(StubServer s) {
    }
}
