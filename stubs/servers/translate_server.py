#!/usr/bin/env python3
# Replacement server for the retired text-translation web service that translate.TencentTranslateUtil
# posts to (point the app at it with -Dtranslate.url=http://127.0.0.1:PORT/fcgi-bin/nlp/nlp_texttranslate).
# Form fields text (lines joined with "@"), source, target (ISO 639-1 codes), sign... -> Debian's apertium
# with the installed pairs (`apertium -l`) -> {ret: 0, data: {source_text, target_text}}, the pieces kept
# apart by "@"; a pair apertium lacks answers ret != 0.
# Start: python3 stubs/servers/translate_server.py [--port 8091] (0 = a free port).
import re
import subprocess

from tencent_form import serve

# the app's codes (language_shortening) and the two older service codes, to apertium's names
CODES = {"en": "eng", "es": "spa", "ca": "cat", "fr": "fra", "pt": "por", "it": "ita",
         "gl": "glg", "eo": "epo", "ro": "ron", "de": "deu", "nl": "nld", "jp": "jpn", "kr": "kor"}
MODES = set(subprocess.run(["apertium", "-l"], capture_output=True, text=True).stdout.split())


def mode_of(source, target):
    for src, dst in ((source, target), (CODES.get(source), CODES.get(target))):
        if src and dst and "%s-%s" % (src, dst) in MODES:
            return "%s-%s" % (src, dst)
    return None


def handle(params):
    text, source, target = params.get("text", ""), params.get("source", ""), params.get("target", "")
    mode = mode_of(source, target)
    if mode is None:
        return {"ret": 16389, "msg": "unsupported language pair %s-%s" % (source, target), "data": {}}
    # one piece a line: apertium keeps line breaks, so piece i of the answer is line i
    pieces = [p.replace("\n", " ") for p in text.split("@")]
    run = subprocess.run(["apertium", "-u", mode], input="\n".join(pieces) + "\n",
                         capture_output=True, text=True)
    out = run.stdout.rstrip("\n").split("\n")
    if run.returncode != 0 or len(out) != len(pieces):
        return {"ret": 16390, "msg": "translation failed", "data": {}}
    # apertium marks words it could not transfer or generate with '@' / '#': drop the marks
    out = [re.sub(r"[@#](?=\w)", "", p).replace("@", "") for p in out]
    return {"ret": 0, "msg": "ok", "data": {"source_text": text, "target_text": "@".join(out)}}


if __name__ == "__main__":
    serve(handle, 8091)
