/*
 * Checks the order totals screen: counts and sums of orders to transfer, of transferred orders and
 * of all orders, for the default period and for a typed one. Before each test, three orders are
 * made and one is marked transferred through PedidoDao. The screen is then opened from the home
 * menu and kept in a field. The helper periodo fills the six date fields and presses the button,
 * and the tests compare the labels' exact texts, spacing included.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrirDoInicio;
import static br.com.bravaro.duosigandroid.Apoio.abrirFinalizarPedido;
import static br.com.bravaro.duosigandroid.Apoio.banco;
import static br.com.bravaro.duosigandroid.Apoio.digitar;
import static br.com.bravaro.duosigandroid.Apoio.fazerPedido;
import static br.com.bravaro.duosigandroid.Apoio.texto;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import br.com.bravaro.duosigandroid.dao.PedidoDao;

/**
 * Totals of orders by period (MostrarTotalPedidosActivity) from the home menu. Today's orders:
 * client 101 finalized (2 x 18.90), client 102 in edition (1 x 18.90), client 103 finalized and
 * transmitted (4 x 17.955, its price table takes 5% off).
 */
@RunWith(RobolectricTestRunner.class)
public class MostrarTotalPedidosActivityTest {

	private MostrarTotalPedidosActivity totais;
	/**
	 * Client 101's order number, used to move that order's date in the database.
	 */
	private String aTransferir;

	@Before
	public void tirarPedidos() {
		Apoio.configurar();
		Apoio.importar();
		aTransferir = fazerPedido("101", "1001", "2");
		// The order in edition counts among those to transfer: 2 x 18.90 + 1 x 18.90 = 56.70 over
		// 2 orders.
		abrirFinalizarPedido("102", "1001", "1");
		// 4 x 17.955 = 71.82 for the order marked transferred.
		String transmitido = fazerPedido("103", "1001", "4");
		SQLiteDatabase db = banco();
		new PedidoDao(db, RuntimeEnvironment.getApplication()).marcarPedidoTransferido(transmitido);
		db.close();

		// Opened after all three orders exist; the first totals cover today's orders.
		totais = abrirDoInicio(R.id.action_MostraTotalPedido, MostrarTotalPedidosActivity.class);
	}

	@Test
	public void totaisDoDiaEDeUmMesPassadoATransferirTransferidosETodos() {
		assertEquals("-->  R$ 56.70", texto(totais, R.id.txlTotalPedidoValorPedidoTransferir));
		assertEquals("--> 2 ", texto(totais, R.id.txtTotalPedidoQuantidadePedidoTransferir));
		assertEquals("--> R$ 71.82", texto(totais, R.id.txtTotalPedidoValorPedidoTransferido));
		assertEquals(" --> 1 ", texto(totais, R.id.txtTotalPedidoQuantidadePedidoTransferido));
		// 56.70 + 71.82 = 128.52 over all 3 orders.
		assertEquals("--> R$ 128.52", texto(totais, R.id.txtTotalizadorValorPedido));
		assertEquals("--> 3 ", texto(totais, R.id.txtTotalPedidoQuantidade));

		// The date is stored as yyyy-MM-dd, and a period typed without zeros is compared alike: an
		// order of 5/9/2025 counts in 1/9/2025 to 30/9/2025.
		SQLiteDatabase db = banco();
		try (Cursor cursor = db.rawQuery("select dataPedido from pedido where numeroPedido = ?", new String[] { aTransferir })) {
			cursor.moveToFirst();
			// %tF formats today as yyyy-MM-dd, the stored format.
			assertEquals(String.format("%tF", new Date()), cursor.getString(0));
		}
		// Only client 101's order moves to September 2025; the other two stay on today.
		db.execSQL("update pedido set dataPedido = ? where numeroPedido = ?", new String[] { "2025-09-05", aTransferir });
		db.close();
		periodo("1", "9", "2025", "30", "9", "2025");
		// Only that 37.80 order falls in the September period, and it is still to transfer.
		assertEquals("-->  R$ 37.80", texto(totais, R.id.txlTotalPedidoValorPedidoTransferir));
		assertEquals("--> 1 ", texto(totais, R.id.txtTotalPedidoQuantidade));
	}

	@Test
	public void periodoSemPedidosOuDataComOutrosCaracteresDaZeros() {
		// A year with no orders gives zero counts and values on the normal path.
		periodo("1", "1", "2000", "31", "12", "2000");
		assertEquals("-->  R$ 0.00", texto(totais, R.id.txlTotalPedidoValorPedidoTransferir));
		assertEquals("--> 0 ", texto(totais, R.id.txtTotalPedidoQuantidadePedidoTransferir));
		assertEquals("--> R$ 0.00", texto(totais, R.id.txtTotalizadorValorPedido));
		assertEquals("--> 0 ", texto(totais, R.id.txtTotalPedidoQuantidade));

		// Any non-digit in a date field: the zeros of the error path (each count " --> 0 ").
		periodo("1", "1", "2000", "31", "12", "2099-");
		assertEquals("-->  R$ 0.00", texto(totais, R.id.txlTotalPedidoValorPedidoTransferir));
		// The error path writes each count with a leading space, unlike the normal path above, so
		// the exact texts tell the two apart.
		assertEquals(" --> 0 ", texto(totais, R.id.txtTotalPedidoQuantidadePedidoTransferir));
		assertEquals("--> R$ 0.00", texto(totais, R.id.txtTotalPedidoValorPedidoTransferido));
		assertEquals(" --> 0 ", texto(totais, R.id.txtTotalPedidoQuantidadePedidoTransferido));
		assertEquals("--> R$ 0.00", texto(totais, R.id.txtTotalizadorValorPedido));
		assertEquals(" --> 0 ", texto(totais, R.id.txtTotalPedidoQuantidade));
	}

	/** Types the period and presses "Atualizar". */
	private void periodo(String diaIni, String mesIni, String anoIni, String diaFin, String mesFin, String anoFin) {
		digitar(totais, R.id.edtDataIni, diaIni);
		digitar(totais, R.id.edtMesIni, mesIni);
		digitar(totais, R.id.edtAnoIni, anoIni);
		digitar(totais, R.id.edtDataFin, diaFin);
		digitar(totais, R.id.edtMesFin, mesFin);
		digitar(totais, R.id.edtAnoFin, anoFin);
		// The labels are read after this click.
		totais.findViewById(R.id.button1).performClick();
	}
}
