# Replacement-server helper (not outside code): the form body and the MD5 signature that the app's
# TencentOcr and TencentTranslateUtil send, and a small JSON HTTP server around a handler.
import hashlib
import json
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

APP_KEY = "YOUR_APP_KEY"  # the key the app signs with


def java_url_encode(value):
    # java.net.URLEncoder.encode(value, "UTF-8"): space -> '+', keeps A-Z a-z 0-9 . - * _
    return urllib.parse.quote_plus(value, safe="*").replace("~", "%7E")


def sign(params, app_key=APP_KEY):
    parts = ["%s=%s&" % (k.strip(), java_url_encode(v.strip())) for k, v in sorted(params.items())
             if k.strip() and k.strip() != "sign" and v is not None and v.strip()]
    base = "".join(parts)
    if base:
        base += "app_key=" + app_key
    return hashlib.md5(base.encode("utf-8")).hexdigest().upper()


def serve(handle, default_port):
    """handle(params) -> dict. Listens on 127.0.0.1:--port (0 = a free port) and prints the port."""
    port = default_port
    if "--port" in sys.argv:
        port = int(sys.argv[sys.argv.index("--port") + 1])

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
            params = dict(urllib.parse.parse_qsl(body, keep_blank_values=True))
            if params.get("sign") != sign(params):
                answer = {"ret": 16388, "msg": "sign invalid", "data": {}}
            else:
                answer = handle(params)
            out = json.dumps(answer, ensure_ascii=False).encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(out)))
            self.end_headers()
            self.wfile.write(out)

        def log_message(self, fmt, *args):
            sys.stderr.write("%s\n" % (fmt % args))

    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()
