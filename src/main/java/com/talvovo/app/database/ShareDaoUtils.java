/*
 * Declares a class with no members, so it holds no state or behavior.
 */
package com.talvovo.app.database;

public class ShareDaoUtils {
}
