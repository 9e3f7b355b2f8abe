#!/usr/bin/env bash
# Inicia os substitutos dos servidores externos do app, para execucoes e testes, em 127.0.0.1:
#   - o servidor ERP: stubs/ErpServer.java com os dados de stubs/erp-dados.json, porta $1 (padrao 8091);
#   - o servidor de e-mail: GreenMail standalone (com.icegreen:greenmail-standalone, Maven Central),
#     SMTPS (SSL desde o primeiro byte) na 3465 e IMAP na 3143, com um certificado feito aqui com keytool.
# A JVM do app confia no certificado por -Djavax.net.ssl.trustStore=target/stubs/truststore.p12
# -Djavax.net.ssl.trustStorePassword=changeit.
# Uso, da raiz do repositorio ou nao:  stubs/iniciar.sh [porta_erp]   |   stubs/iniciar.sh parar
# PIDs e logs ficam em target/stubs/. Precisa so de JDK 17, Maven e acesso ao Maven Central.
set -euo pipefail
cd "$(dirname "$0")/.."

DIR="$PWD/target/stubs"
SMTPS=3465
IMAP=3143
SENHA_KS=changeit
GSON=com.google.code.gson:gson:2.11.0
GREENMAIL=com.icegreen:greenmail-standalone:2.1.3
# usuarios de e-mail (login = endereco): os vendedores de stubs/erp-dados.json e o destinatario dos relatorios
USUARIOS=vendedor1:email1@vendas.test,vendedor2:email2@vendas.test,escritorio:escritorio@vendas.test

parar() {
    for nome in erp greenmail; do
        arq="$DIR/$nome.pid"
        [ -f "$arq" ] || continue
        pid=$(cat "$arq")
        # so o processo iniciado aqui (o PID pode ter sido reaproveitado)
        if ps -p "$pid" -o args= 2>/dev/null | grep -q -e ErpServer -e greenmail; then
            kill "$pid"
            for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
        fi
        rm -f "$arq"
    done
}

responde() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

if [ "${1:-}" = parar ]; then
    parar
    exit 0
fi
PORTA="${1:-8091}"
case "$PORTA" in ''|*[!0-9]*) echo "uso: $0 [porta_erp] | parar" >&2; exit 2;; esac

mkdir -p "$DIR/lib"
parar
for porta in "$PORTA" $SMTPS $IMAP; do
    if responde "$porta"; then echo "porta $porta ja esta em uso" >&2; exit 1; fi
done

# bibliotecas do Maven Central (ficam no repositorio local do Maven)
for artefato in $GSON $GREENMAIL; do
    IFS=: read -r _ a v <<< "$artefato"
    [ -f "$DIR/lib/$a-$v.jar" ] || (cd "$DIR" && mvn -B dependency:copy -Dartifact="$artefato" \
        -DoutputDirectory="$DIR/lib" > "$DIR/mvn.log" 2>&1) || { cat "$DIR/mvn.log" >&2; exit 1; }
done

# certificado do servidor de e-mail e o truststore para a JVM do app; o app confere o nome do servidor
# (mail.smtp.ssl.checkserveridentity): sem nome DNS no certificado, o IP 127.0.0.1 e comparado ao CN
if [ ! -f "$DIR/greenmail.p12" ] || [ ! -f "$DIR/truststore.p12" ]; then
    rm -f "$DIR/greenmail.p12" "$DIR/truststore.p12" "$DIR/greenmail.crt"
    keytool -genkeypair -alias greenmail -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=127.0.0.1 -ext SAN=ip:127.0.0.1 -storetype PKCS12 \
        -keystore "$DIR/greenmail.p12" -storepass $SENHA_KS -keypass $SENHA_KS
    keytool -exportcert -alias greenmail -keystore "$DIR/greenmail.p12" -storepass $SENHA_KS \
        -file "$DIR/greenmail.crt"
    keytool -importcert -noprompt -alias greenmail -file "$DIR/greenmail.crt" -storetype PKCS12 \
        -keystore "$DIR/truststore.p12" -storepass $SENHA_KS
fi

nohup java -cp "$DIR/lib/gson-2.11.0.jar" stubs/ErpServer.java "$PORTA" stubs/erp-dados.json \
    > "$DIR/erp.log" 2>&1 &
echo $! > "$DIR/erp.pid"

nohup java -Dgreenmail.smtps.hostname=127.0.0.1 -Dgreenmail.smtps.port=$SMTPS \
    -Dgreenmail.imap.hostname=127.0.0.1 -Dgreenmail.imap.port=$IMAP \
    -Dgreenmail.users=$USUARIOS -Dgreenmail.users.login=email \
    -Dgreenmail.tls.keystore.file="$DIR/greenmail.p12" -Dgreenmail.tls.keystore.password=$SENHA_KS \
    -Dgreenmail.tls.key.password=$SENHA_KS \
    -jar "$DIR/lib/greenmail-standalone-2.1.3.jar" > "$DIR/greenmail.log" 2>&1 &
echo $! > "$DIR/greenmail.pid"

for porta in "$PORTA" $SMTPS $IMAP; do
    for _ in $(seq 120); do
        responde "$porta" && break
        if ! kill -0 "$(cat "$DIR/erp.pid")" 2>/dev/null || ! kill -0 "$(cat "$DIR/greenmail.pid")" 2>/dev/null; then
            break
        fi
        sleep 0.5
    done
    if ! responde "$porta"; then
        echo "porta $porta nao respondeu; logs em $DIR:" >&2
        tail -n 20 "$DIR/erp.log" "$DIR/greenmail.log" >&2
        parar
        exit 1
    fi
done
echo "ERP em http://127.0.0.1:$PORTA, SMTPS 127.0.0.1:$SMTPS, IMAP 127.0.0.1:$IMAP (truststore $DIR/truststore.p12)"
