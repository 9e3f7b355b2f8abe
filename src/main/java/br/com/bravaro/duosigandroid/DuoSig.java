/*
 * Application subclass that adds no state or behavior of its own.
 */
package br.com.bravaro.duosigandroid;

import android.app.Application;

public class DuoSig extends Application {

}
