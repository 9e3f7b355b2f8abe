package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.EnviarDadosActivityTest.fazerPedido;
import static br.com.bravaro.duosigandroid.EnviarDadosActivityTest.proxima;
import static br.com.bravaro.duosigandroid.EnviarDadosActivityTest.situacao;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.bravaro.duosigandroid.dto.PedidoDto;

/**
 * The transmitted orders' list, against the ERP stand-in (bash stubs/iniciar.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class ListarPedidosTransmitidosActivityTest {

	@Test
	public void marcarParaRetransmitirVoltaPedidoParaAguardando() {
		Apoio.configurar();
		Apoio.importar();
		String transmitido = fazerPedido("101", "1001", "2");
		EnviarDadosActivityTest.enviar(R.id.btnExecutarEnviarDados);
		fazerPedido("103", "1003", "12");

		ListarPedidosTransmitidosActivity tela = abrir();
		ListView lista = tela.findViewById(R.id.lstViewPedido);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals(transmitido, ((PedidoDto) lista.getAdapter().getItem(0)).getNumeroPedido());

		shadowOf(lista).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirma a retransmissão desse Pedido ", shadowOf(confirmacao).getMessage());
		confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Pedido alterado com sucesso", ShadowToast.getTextOfLatestToast());
		assertEquals("A", situacao(transmitido));
		ListView novaLista = proxima(tela, ListarPedidosTransmitidosActivity.class).findViewById(R.id.lstViewPedido);
		assertEquals(0, novaLista.getAdapter().getCount());
	}

	/** From the start screen's menu. */
	private ListarPedidosTransmitidosActivity abrir() {
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		shadowOf(inicio).clickMenuItem(R.id.action_ConsultarPedidosTransmitidos);
		return proxima(inicio, ListarPedidosTransmitidosActivity.class);
	}
}
