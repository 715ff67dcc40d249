package app.task2;

/** Owner of a state task run by TaskRunner kind 1. */
public class TaskHost {
}
