/*
 * Empty class whose instances DevelopmentListener.onPaiData receives.
 */
package com.elralor.sdk.processing;

public class PAIData {
}
