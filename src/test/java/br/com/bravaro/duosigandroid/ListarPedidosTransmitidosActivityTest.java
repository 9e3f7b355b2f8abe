/*
 * Checks that a transmitted order can be returned to the waiting state. An order for client 101 is
 * made and transmitted through the send screen. A second order, for client 103, is made after the
 * send and stays untransmitted, so the transmitted list must hold only the first. Picking option 2
 * in the row dialog and confirming sets the order's status to A, and the reopened list is then
 * empty.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrir;
import static br.com.bravaro.duosigandroid.Apoio.abrirDoInicio;
import static br.com.bravaro.duosigandroid.Apoio.clicarBotao;
import static br.com.bravaro.duosigandroid.Apoio.enviar;
import static br.com.bravaro.duosigandroid.Apoio.fazerPedido;
import static br.com.bravaro.duosigandroid.Apoio.mensagem;
import static br.com.bravaro.duosigandroid.Apoio.situacao;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		// The send happens before the 103 order exists, so that order stays untransmitted.
		enviar(R.id.btnExecutarEnviarDados);
		fazerPedido("103", "1003", "12");

		ListarPedidosTransmitidosActivity tela = abrirDoInicio(R.id.action_ConsultarPedidosTransmitidos,
				ListarPedidosTransmitidosActivity.class);
		ListView lista = tela.findViewById(R.id.lstViewPedido);
		assertEquals(1, lista.getAdapter().getCount());
		// The adapter's items are PedidoDto, compared here by order number.
		assertEquals(transmitido, ((PedidoDto) lista.getAdapter().getItem(0)).getNumeroPedido());

		shadowOf(lista).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Confirma a retransmissão desse Pedido ", mensagem());
		clicarBotao(DialogInterface.BUTTON_POSITIVE);

		assertEquals("Pedido alterado com sucesso", ShadowToast.getTextOfLatestToast());
		// A is the waiting status that the other order tests give a finalized order.
		assertEquals("A", situacao(transmitido));
		ListView novaLista = abrir(tela, ListarPedidosTransmitidosActivity.class).findViewById(R.id.lstViewPedido);
		assertEquals(0, novaLista.getAdapter().getCount());
	}
}
