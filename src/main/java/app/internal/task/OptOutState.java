/*
 * Lists three opt-out states: from the dashboard, off and on.
 */
package app.internal.task;

public enum OptOutState {
    FROM_DASHBOARD,
    OFF,
    ON;
}
