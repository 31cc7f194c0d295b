/*
 * Adds nothing to BaseActivity, because its class body is empty.
 */
package com.b5m.sejie.activity;

public class UserHomeActivity extends BaseActivity {
}
