#!/usr/bin/env python3
# Replacement server for the retired general-OCR web service that OCR.TencentOcr posts to
# (point the app at it with -Docr.url=http://127.0.0.1:PORT/fcgi-bin/ocr/ocr_generalocr).
# Form fields app_id, nonce_str, time_stamp, image (Base64 JPEG), sign -> Debian's tesseract
# (tesseract-ocr, tesseract-ocr-eng) -> {ret, msg, data.item_list[{itemstring, itemcoord[{x,y,width,height}]}]},
# one item per recognised line. Start: python3 stubs/servers/ocr_server.py [--port 8090] (0 = a free port).
import base64
import binascii
import os
import subprocess
import tempfile

from tencent_form import serve

LANG = os.environ.get("OCR_LANG", "eng")


def lines_of(tsv):
    # TSV levels: 4 = a line (its box), 5 = a word of that line.
    boxes, words, order = {}, {}, []
    for row in tsv.splitlines()[1:]:
        cols = row.split("\t")
        if len(cols) < 12:
            continue
        key = tuple(cols[1:5])
        if cols[0] == "4":
            boxes[key] = [int(v) for v in cols[6:10]]
            order.append(key)
        elif cols[0] == "5" and cols[11].strip():
            words.setdefault(key, []).append(cols[11].strip())
    items = []
    for key in order:
        text = " ".join(words.get(key, []))
        if text:
            x, y, w, h = boxes[key]
            items.append({"itemstring": text, "itemcoord": [{"x": x, "y": y, "width": w, "height": h}]})
    return items


def handle(params):
    try:
        image = base64.b64decode(params.get("image", ""), validate=True)
    except binascii.Error:
        image = b""
    if not image:
        return {"ret": 16393, "msg": "image empty or not Base64", "data": {"item_list": []}}
    with tempfile.NamedTemporaryFile(suffix=".jpg") as f:
        f.write(image)
        f.flush()
        run = subprocess.run(["tesseract", f.name, "stdout", "-l", LANG, "tsv"],
                             capture_output=True, text=True, env=dict(os.environ, OMP_THREAD_LIMIT="1"))
    if run.returncode != 0:
        return {"ret": 16430, "msg": "image not readable: " + run.stderr.strip()[-200:], "data": {"item_list": []}}
    return {"ret": 0, "msg": "ok", "data": {"item_list": lines_of(run.stdout)}}


if __name__ == "__main__":
    serve(handle, 8090)
