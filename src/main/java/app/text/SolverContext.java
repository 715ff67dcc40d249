package app.text;

/** Shared state of one constraint solve. */
public class SolverContext {
}
