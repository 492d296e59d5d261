#!/usr/bin/env python3
"""Replacement of the face-detection web API the face-ageing feature calls (POST /facepp/v3/detect),
for local runs and tests. Finds faces with OpenCV's Haar cascades (Debian: python3-opencv, opencv-data)
and answers in the shape the app's beans parse: face_rectangle; landmark points placed at fixed
proportions of the face rectangle (eye corners from the eye cascade when it finds both eyes);
headpose (roll from the eye line, pitch and yaw 0); attributes no package here can compute
(gender, age, beauty, skin, emotion, smile, ethnicity) as fixed plain values. No face: "faces": [].

Start:  /usr/bin/python3 stubs/servers/face_server.py [--port 8092]
Point the app at it with the JVM system property faceplus.base.url=http://127.0.0.1:8092
"""
import argparse
import base64
import binascii
import json
import math
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

import cv2
import numpy as np

CASCADES = "/usr/share/opencv4/haarcascades/"
FACE = cv2.CascadeClassifier(CASCADES + "haarcascade_frontalface_default.xml")
EYE = cv2.CascadeClassifier(CASCADES + "haarcascade_eye.xml")

# Landmark points as (x, y) fractions of the face rectangle.
POINTS = {
    "contour_left1": (0.02, 0.38), "contour_right1": (0.98, 0.38),
    "contour_left4": (0.08, 0.62), "contour_right4": (0.92, 0.62),
    "left_eyebrow_left_corner": (0.18, 0.28), "right_eyebrow_right_corner": (0.82, 0.28),
    "left_eye_left_corner": (0.22, 0.40), "left_eye_right_corner": (0.40, 0.40),
    "right_eye_left_corner": (0.60, 0.40), "right_eye_right_corner": (0.78, 0.40),
    "nose_contour_left1": (0.42, 0.45), "nose_contour_right1": (0.58, 0.45),
    "nose_tip": (0.50, 0.62),
    "mouth_left_corner": (0.33, 0.80), "mouth_upper_lip_top": (0.50, 0.75),
    "mouth_right_corner": (0.67, 0.80), "mouth_lower_lip_bottom": (0.50, 0.87),
}

ATTRIBUTES = {
    "gender": {"value": "Female"},
    "age": {"value": 30},
    "smile": {"value": 10.0, "threshold": 50.0},
    "facequality": {"value": 80.0, "threshold": 70.1},
    "beauty": {"male_score": 60.0, "female_score": 60.0},
    "skinstatus": {"health": 50.0, "stain": 10.0, "dark_circle": 10.0, "acne": 10.0},
    "emotion": {"anger": 0.0, "disgust": 0.0, "fear": 0.0, "happiness": 0.0,
                "neutral": 100.0, "sadness": 0.0, "surprise": 0.0},
    "ethnicity": {"value": ""},
}


def detect(image):
    gray = cv2.cvtColor(image, cv2.COLOR_BGR2GRAY)
    faces = FACE.detectMultiScale(gray, scaleFactor=1.1, minNeighbors=3, minSize=(30, 30))
    result = []
    for (x, y, w, h) in sorted((tuple(int(v) for v in f) for f in faces), key=lambda f: -f[2] * f[3]):
        landmark = {name: {"x": int(x + fx * w), "y": int(y + fy * h)} for name, (fx, fy) in POINTS.items()}
        roll = 0.0
        eyes = EYE.detectMultiScale(gray[y:y + h // 2, x:x + w], 1.1, 3, minSize=(w // 10, w // 10))
        if len(eyes) >= 2:
            (ax, ay, aw, ah), (bx, by, bw, bh) = sorted((tuple(int(v) for v in e) for e in eyes),
                                                        key=lambda e: -e[2] * e[3])[:2]
            if ax > bx:
                (ax, ay, aw, ah), (bx, by, bw, bh) = (bx, by, bw, bh), (ax, ay, aw, ah)
            landmark["left_eye_left_corner"] = {"x": x + ax, "y": y + ay + ah // 2}
            landmark["left_eye_right_corner"] = {"x": x + ax + aw, "y": y + ay + ah // 2}
            landmark["right_eye_left_corner"] = {"x": x + bx, "y": y + by + bh // 2}
            landmark["right_eye_right_corner"] = {"x": x + bx + bw, "y": y + by + bh // 2}
            roll = math.degrees(math.atan2((by + bh / 2) - (ay + ah / 2), (bx + bw / 2) - (ax + aw / 2)))
        attributes = dict(ATTRIBUTES, headpose={"pitch_angle": 0.0, "roll_angle": round(roll, 2), "yaw_angle": 0.0})
        result.append({
            "face_token": uuid.uuid4().hex,
            "face_rectangle": {"top": y, "left": x, "width": w, "height": h},
            "landmark": landmark,
            "attributes": attributes,
        })
    return result


class Handler(BaseHTTPRequestHandler):
    def _send(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        request_id = uuid.uuid4().hex
        if self.path.split("?")[0] != "/facepp/v3/detect":
            return self._send(404, {"request_id": request_id, "time_used": 0, "error_message": "API_NOT_FOUND"})
        length = int(self.headers.get("Content-Length", "0"))
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        for key in ("api_key", "api_secret"):
            if not form.get(key):
                return self._send(400, {"request_id": request_id, "time_used": 0,
                                        "error_message": "MISSING_ARGUMENTS: " + key})
        if not form.get("image_base64"):
            return self._send(400, {"request_id": request_id, "time_used": 0,
                                    "error_message": "MISSING_ARGUMENTS: image_base64"})
        try:
            raw = base64.b64decode("".join(form["image_base64"][0].split()))
            image = cv2.imdecode(np.frombuffer(raw, np.uint8), cv2.IMREAD_COLOR)
        except (binascii.Error, ValueError):
            image = None
        if image is None:
            return self._send(400, {"request_id": request_id, "time_used": 0,
                                    "error_message": "INVALID_IMAGE_SIZE: image_base64"})
        faces = detect(image)
        self._send(200, {"request_id": request_id, "time_used": 1, "image_id": uuid.uuid4().hex,
                         "error_message": None, "faces": faces})

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8092)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("face server on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
