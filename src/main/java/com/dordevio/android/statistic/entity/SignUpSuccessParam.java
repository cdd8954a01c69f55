/*
 * Adds no fields, so it sends and signs only the common ComParam fields.
 */
package com.dordevio.android.statistic.entity;

public class SignUpSuccessParam extends ComParam {
}
