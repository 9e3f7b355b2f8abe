/*
 * Checks that the order screen's calculator menu item starts an explicit intent for the device
 * calculator's package and class, and that the order screen stays open, not finishing.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.novoPedido;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The order screen's "Calculadora" menu item opens the device's calculator over the order.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoMenuTest {

	@Test
	public void calculadoraAbreCalculadoraDoAparelho() {
		Apoio.configurar();
		Apoio.importar();
		PedidoActivity pedido = novoPedido("101");

		shadowOf(pedido).clickMenuItem(R.id.action_menuPedidoCalculadora);

		Intent intent = shadowOf(pedido).getNextStartedActivity();
		assertEquals("com.android.calculator2", intent.getComponent().getPackageName());
		assertEquals("com.android.calculator2.Calculator", intent.getComponent().getClassName());
		assertFalse(pedido.isFinishing());
	}
}
