/*
 * Spinner actions; onActivityResult tells add from edit with it.
 */
package velbenix.radio2Ad.activities;

enum Operation {
    Add,
    Edit,
    Delete,
    Share
}
