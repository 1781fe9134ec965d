#!/usr/bin/env python3
"""Stand-in for the party's server, which can't be had here (Python 3 standard library only).

Serves on 127.0.0.1 port 80 the endpoints that the app calls at portal.example and app.example,
from the data in DATA_DIR (see the README for its format):

    python3 stubs/server/server.py DATA_DIR

Registered users go to DATA_DIR/users.json; OTPs are printed instead of sent by SMS; download and
share reports are counted and printed.
"""
import json
import mimetypes
import os
import random
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

data_dir = sys.argv[1] if len(sys.argv) > 1 else sys.exit(__doc__)
lock = threading.Lock()
otps = {}
counts = {}


def load(name, default):
    path = os.path.join(data_dir, name)
    if not os.path.exists(path):
        return default
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def member(contact):
    return next((m for m in load("members.json", []) if m["contact"] == contact), None)


def user_registration(form):
    with lock:
        users = load("users.json", [])
        user = {"id": str(len(users) + 1), "name": form.get("name", ""), "phoneno": form.get("contact", ""),
                "mac_address": form.get("mac", ""), "deviceId": form.get("deviceId", ""),
                "city": load("shakhas.json", {}).get(form.get("shakha", ""), "")}
        users.append(dict(user, gcmId=form.get("gcmId", ""), lat=form.get("lat", ""), lng=form.get("lng", "")))
        with open(os.path.join(data_dir, "users.json"), "w", encoding="utf-8") as f:
            json.dump(users, f, indent=1)
    return user


def validate(form):
    contact = form.get("contact", "")
    if member(contact) is None:
        return {"status": False}
    otps[contact] = "%06d" % random.randrange(1000000)
    print("OTP for %s: %s" % (contact, otps[contact]), flush=True)
    return {"status": True}


def validate_otp(form):
    contact = form.get("contact", "")
    found = member(contact)
    if found is None or otps.get(contact) is None or otps.get(contact) != form.get("otp"):
        return {"status": False}
    del otps[contact]
    return {"status": True, "memberId": found["memberId"]}


def listing(name, error):
    items = load(name, [])
    return items if items else {"error": error}


def posts(prefix, form):
    last_id = int(form.get("lastId", "0") or 0)
    newer = [p for p in load(prefix + "posts.json", []) if int(p["id"]) > last_id]
    return {"result": sorted(newer, key=lambda p: int(p["id"])), "deleted": load(prefix + "deleted.json", [])}


def personal_posts(form):
    if not any(m["memberId"] == form.get("memberId") for m in load("members.json", [])):
        return {"result": [], "deleted": []}
    return posts("personal_", form)


def count(kind, key, form):
    with lock:
        counts[(kind, key)] = counts.get((kind, key), 0) + 1
        print("%s %s: %d (%s)" % (kind, key, counts[(kind, key)], form), flush=True)
        return {"status": True, "count": counts[(kind, key)]}


ENDPOINTS = {
    "/politician/index.php/register/userRegistration": user_registration,
    "/politician/index.php/register/validate": validate,
    "/politician/index.php/register/validateOtp": validate_otp,
    "/politician/index.php/api/getEvent": lambda form: listing("events.json", "No events"),
    "/app/index.php/api/getGalleryImages": lambda form: listing("gallery.json", "No images"),
    "/app/index.php/api/getLive": lambda form: listing("live.json", "No live videos"),
    "/app/index.php/api/getVideos": lambda form: listing("videos.json", "No videos"),
    "/politician/index.php/api/getPost": lambda form: posts("", form),
    "/politician/index.php/api/getPersonalPost": personal_posts,
    "/politician/index.php/api/postDownload": lambda form: count("download", form.get("wallType", "") + form.get("postId", ""), form),
    "/politician/index.php/api/shareInsert": lambda form: count("share", form.get("wall_type", "") + form.get("id", ""), form),
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_request(b"")

    def do_POST(self):
        self.handle_request(self.rfile.read(int(self.headers.get("Content-Length", 0))))

    def handle_request(self, body):
        url = urlsplit(self.path)
        form = {k: v[0] for k, v in parse_qs(url.query).items()}
        form.update({k: v[0] for k, v in parse_qs(body.decode("utf-8")).items()})
        if url.path in ENDPOINTS:
            self.send(200, json.dumps(ENDPOINTS[url.path](form)).encode("utf-8"), "application/json")
        else:
            self.send_file(url.path)

    def send_file(self, path):
        """Pages, gallery images and uploads: DATA_DIR/www/PATH, its index.html, or PATH.html."""
        root = os.path.realpath(os.path.join(data_dir, "www"))
        base = os.path.realpath(os.path.join(root, path.lstrip("/")))
        for name in (base, os.path.join(base, "index.html"), base + ".html"):
            if (name == root or name.startswith(root + os.sep)) and os.path.isfile(name):
                with open(name, "rb") as f:
                    self.send(200, f.read(), mimetypes.guess_type(name)[0] or "application/octet-stream")
                return
        self.send(404, b"Not found", "text/plain")

    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 80), Handler).serve_forever()
