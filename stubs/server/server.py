#!/usr/bin/env python3
"""Replacement for the app's outside servers for this build: API, search, media and video hosts.

Stand-in written from the app's callers (http/HttpRequestHandler.java, design/DesignHandler.java,
the container/*HashMap classes, the search and map fragments); it serves a small data set of its
own from data/*.json and does the work on it: look-ups by id, facet search with paging, geo boxes
with clustering, contact form, device and token registration, and generated media files.

Listens on 127.0.0.1 port 443 (https, certificate from run.sh) and port 80 (http) and answers by
Host header:
  https api.realty-app.example        /1.1/...                  API (Basic auth)
  http  staging.realty-app.example    /1.1/...                  same API (MODE other than "1")
  http  api.realty-app.example        /source/<s>/media/<id>    images and PDFs (no auth)
  https search.realty-app.example     /v1/rest/catalog/filter/... search and geo (no auth)
  http  search-staging.realty-app.example /rest/catalog/filter/... same search
  http  rest.media-host.example       /source/<s>/media/<id>    videos (Basic auth)
Media are generated at start: a solid-colour PNG per image id (colour = first three bytes of
md5("<source>/<id>"), or the design's imageColours for the images under captions), a one-page PDF showing the item's title, a track-less MP4 for videos.
Each accepted contact form is appended as one JSON line to <run dir>/contact.log.
"""
import argparse
import base64
import hashlib
import json
import math
import os
import secrets
import ssl
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
API_HOSTS = {("https", "api.realty-app.example"), ("http", "staging.realty-app.example")}
SEARCH_PREFIXES = {("https", "search.realty-app.example"): "/v1/rest/catalog/filter",
                   ("http", "search-staging.realty-app.example"): "/rest/catalog/filter"}
MEDIA_HOST = ("http", "api.realty-app.example")
VIDEO_HOST = ("http", "rest.media-host.example")


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


# ------------------------------------------------------------------ media files

def png(width, height, rgb):
    """Solid-colour 8-bit RGB PNG."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\x00" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def pdf(title):
    """One-page PDF (A4) showing the title in Helvetica."""
    text = title.encode("latin-1", "replace").replace(b"\\", b"\\\\").replace(b"(", b"\\(").replace(b")", b"\\)")
    content = b"BT /F1 24 Tf 72 760 Td (" + text + b") Tj ET"
    objects = [b"<< /Type /Catalog /Pages 2 0 R >>",
               b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
               b" /Resources << /Font << /F1 5 0 R >> >> >>",
               b"<< /Length %d >>\nstream\n%s\nendstream" % (len(content), content),
               b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = b"%PDF-1.4\n", []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n%s\nendobj\n" % (number, body)
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    out += b"".join(b"%010d 00000 n \n" % offset for offset in offsets)
    return out + b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)


def mp4():
    """ISO media file with an ftyp box and a movie header of zero duration (no tracks)."""
    ftyp = struct.pack(">I4s4sI4s4s", 24, b"ftyp", b"isom", 0x200, b"isom", b"mp41")
    matrix = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    mvhd = (struct.pack(">I4sIIIII", 108, b"mvhd", 0, 0, 0, 1000, 0) + struct.pack(">IH", 0x10000, 0x100)
            + b"\x00" * 10 + matrix + b"\x00" * 24 + struct.pack(">I", 1))
    return ftyp + struct.pack(">I4s", 8 + len(mvhd), b"moov") + mvhd


def colour(source, media_id):
    return hashlib.md5(("%s/%s" % (source, media_id)).encode()).digest()[:3]


# ------------------------------------------------------------------ data

class Store:
    """The data set, the media generated from it and what clients sent (devices, contacts)."""

    def __init__(self, data_dir, run_dir):
        def load(name):
            with open(os.path.join(data_dir, name), encoding="utf-8") as f:
                return json.load(f)
        self.account = load("account.json")
        self.company = load("company.json")["company"]
        self.design = load("design.json")
        self.magazine = load("magazine.json")
        self.projects = {p["projectId"]: p for p in load("projects.json")["projects"]}
        self.facets = load("search.json")["facets"]
        self.contact_log = os.path.join(run_dir, "contact.log")
        self.lock = threading.Lock()
        self.devices = {}      # deviceUuid -> {"deviceId", "deviceHash", "deviceToken"}
        self.contacts = []
        self.media = {}        # (source, id) -> (content type, bytes)
        self.videos = {}
        self.documents = {pid: self.search_document(p) for pid, p in self.projects.items()}
        self.build_media()

    def build_media(self):
        def image(source, media_id, size=(200, 150), rgb=None):
            self.media[(str(source), str(media_id))] = ("image/png", png(size[0], size[1], rgb or colour(source, media_id)))

        for key, ids in self.design["images"].items():
            rgb = self.design["imageColours"].get(key)
            for media_id in ids:
                image(self.design["source"], media_id, (48, 48), rgb and bytes.fromhex(rgb))
        for editorial in self.magazine["magazine"]["editorials"]:
            for img in editorial["eImages"]:
                image("12", img["eiId"])     # the app fetches magazine images from source 12
        for project in self.projects.values():
            image("1", self.documents[project["projectId"]]["pImageId"])   # search thumbnails
            for item in project["exposes"]:
                image("8", item["eId"])     # preview tiles of the exposé and footprint PDFs
            for item in project["footprints"]:
                image("8", item["fId"])

        def walk(node):
            if isinstance(node, list):
                for child in node:
                    walk(child)
            elif isinstance(node, dict):
                for key in list(node):
                    prefix = key[:-2]
                    if key.endswith("Id") and prefix + "Source" in node and str(node[key]) != "0":
                        source, media_id = str(node[prefix + "Source"]), str(node[key])
                        extension = node.get(prefix + "FormatExtension", node.get(prefix + "Extension"))
                        if prefix == "v":
                            self.videos[(source, media_id)] = ("video/mp4", mp4())
                        elif extension == "pdf":
                            self.media[(source, media_id)] = ("application/pdf", pdf(str(node.get(prefix + "Title", media_id))))
                        else:
                            image(source, media_id)
                for child in node.values():
                    walk(child)
        walk([self.company, self.magazine["magazine"], list(self.projects.values())])

    # -------------------------------------------------------------- search documents

    @staticmethod
    def search_document(p):
        def span(low, high):
            return p[low] if p[low] == p[high] else p[low] + " - " + p[high]
        first = min(p["projectImages"], key=lambda i: int(i["piIndexOf"]))
        marker = p["projectMapMarker"]
        return {
            "pId": p["projectId"], "pViewMode": p["viewMode"], "pName": p["projectName"],
            "pLocationCity": p["locationCity"], "pLocationZipcode": p["locationZipcode"],
            "pCountUnits": p["countUnits"], "pRooms": span("unitsMinRooms", "unitsMaxRooms"),
            "pArea": span("unitsMinArea", "unitsMaxArea"), "pMinPrice": p["unitsMinPrice"],
            "pType": p["propertyType"], "pBuyRent": p["pBuyRent"],
            "pImageId": first["piId"], "pImageTimestamp": first["piTimestamp"],
            "pImageFormatExtension": first["piFormatExtension"],
            "pLocationLatitude": float(marker["pmmLatitude"]), "pLocationLongitude": float(marker["pmmLongitude"]),
            "pDisplayStreetAndNumber": p["displayStreetAndNumber"], "projectMapMarker": marker,
            "units": [{k: u[k] for k in ("uId", "uName", "uType", "uRooms", "uArea", "uPrice", "uSold")}
                      for u in p["units"]],
        }

    # -------------------------------------------------------------- facets

    def facet(self, name):
        for f in self.facets:
            if f["name"] == name:
                return f
        raise HttpError(400, "unknown facet " + name)

    @staticmethod
    def values_of(facet, p):
        """The term values a project carries for a term facet."""
        if "flags" in facet:
            return [k for k in facet["flags"] if float(p.get(k) or 0) > 0]
        return [p[facet["field"]]]

    @staticmethod
    def parse_range(value):
        low, sep, high = value.partition("-")
        try:
            if not sep or (low == "" and high == ""):
                raise ValueError
            return (float(low) if low else -math.inf, float(high) if high else math.inf)
        except ValueError:
            raise HttpError(400, "bad range " + value)

    def matches(self, facet, selected, p):
        kind = facet["config"]["type"]
        if kind == "range":
            if any(p.get(k) != v for k, v in facet.get("only", {}).items()):
                return False
            low, high = float(p[facet["min"]]), float(p[facet["max"]])
            return any(low <= b and high >= a for a, b in map(self.parse_range, selected))
        if facet["name"] == "buyRent" and "all" in selected:
            return True
        have = self.values_of(facet, p)
        if kind == "term-and":
            return all(v in have for v in selected)
        return any(v in have for v in selected)

    def filtered(self, filters, skip=None):
        """Projects (sorted by id) matching every filter except the one named skip."""
        return [p for _, p in sorted(self.projects.items(), key=lambda item: int(item[0]))
                if all(self.matches(self.facet(n), vals, p) for n, vals in filters.items() if n != skip)]

    def facet_values(self, facet, filters):
        """Counts a facet's values. Facets combined by "or" count over the projects matching the
        other facets' filters, so the alternatives stay visible; "term-and" counts over all
        filters (how many remain if the value is added)."""
        name, kind = facet["name"], facet["config"]["type"]
        selected = filters.get(name, [])
        base = self.filtered(filters, skip=None if kind == "term-and" else name)

        def entry(value, display, count):
            return {"value": value, "displayValue": display, "count": str(count),
                    "active": "true" if value in selected else "false"}
        if kind == "range":
            unit = facet["unit"]
            values = facet["buckets"] + [v for v in selected if v not in facet["buckets"]]
            out = []
            for v in values:
                low, high = v.partition("-")[0], v.partition("-")[2]
                display = ("bis %s %s" % (high, unit) if not low else "ab %s %s" % (low, unit) if not high
                           else "%s - %s %s" % (low, high, unit))
                out.append(entry(v, display, sum(self.matches(facet, [v], p) for p in base)))
            return out
        if name == "buyRent":
            out = [entry(v, facet["labels"][v], sum(p["pBuyRent"] == v for p in base)) for v in ("0", "1")]
            all_entry = entry("all", facet["labels"]["all"], len(base))
            all_entry["active"] = "true" if not selected or "all" in selected else "false"
            return out + [all_entry]
        counts = {}
        for p in base:
            for v in self.values_of(facet, p):
                counts[v] = counts.get(v, 0) + 1
        for v in selected:
            counts.setdefault(v, 0)
        labels = facet.get("flags", {})
        return [entry(v, labels.get(v, v), c) for v, c in sorted(counts.items(), key=lambda vc: (-vc[1], vc[0]))]

    def search(self, filters, page=None, size=None, geobox=None, max_zoom=False):
        hits = self.filtered(filters)
        shown = []
        for f in self.facets:
            if f["name"] == "buyPrice" and filters.get("buyRent") != ["0"] and "buyPrice" not in filters:
                continue
            if f["name"] == "rentPrice" and filters.get("buyRent") != ["1"] and "rentPrice" not in filters:
                continue
            shown.append({"name": f["name"], "displayName": f["displayName"], "config": f["config"],
                          "facetValues": self.facet_values(f, filters)})
        docs = [self.documents[p["projectId"]] for p in hits]
        result = {"totalResults": str(len(hits)), "facets": shown,
                  "parameters": {"filters": filters}, "additional": self.additional(docs)}
        if geobox is None:
            result["documents"] = docs[(page - 1) * size: page * size]
            return result
        north, west, south, east, radius = geobox
        inside = [d for d in docs if south <= d["pLocationLatitude"] <= north and (
            west <= d["pLocationLongitude"] <= east if west <= east
            else d["pLocationLongitude"] >= west or d["pLocationLongitude"] <= east)]
        singles, clusters = [], []
        left = list(inside)
        while left:
            head = left.pop(0)
            group = [head] + ([] if max_zoom or radius <= 0 else
                              [d for d in left if distance_km(head, d) <= radius])
            for d in group[1:]:
                left.remove(d)
            if len(group) == 1:
                singles.append(head)
            else:
                clusters.append({"id": "cluster-" + "-".join(d["pId"] for d in group),
                                 "lat": sum(d["pLocationLatitude"] for d in group) / len(group),
                                 "lon": sum(d["pLocationLongitude"] for d in group) / len(group),
                                 "count": str(len(group)), "documents": group})
        result.update({"totalResults": str(len(inside)), "additional": self.additional(inside),
                       "documents": singles, "clusters": clusters})
        return result

    @staticmethod
    def additional(docs):
        out = {"countUnits": str(sum(int(d["pCountUnits"]) for d in docs))}
        if docs:
            lats = [d["pLocationLatitude"] for d in docs]
            lons = [d["pLocationLongitude"] for d in docs]
            out.update({"minimumLat": min(lats), "minimumLon": min(lons), "maximumLat": max(lats), "maximumLon": max(lons)})
        return out

    # -------------------------------------------------------------- writes

    def register_device(self, uuid):
        with self.lock:
            if uuid not in self.devices:
                self.devices[uuid] = {"deviceId": 1001 + len(self.devices), "deviceHash": secrets.token_hex(16)}
            device = self.devices[uuid]
            return {"deviceId": device["deviceId"], "deviceHash": device["deviceHash"]}

    def store_token(self, device_id, device_hash, token):
        with self.lock:
            for device in self.devices.values():
                if device["deviceId"] == device_id and device["deviceHash"] == device_hash:
                    device["deviceToken"] = token
                    return True
            return False

    def store_contact(self, form, host):
        with self.lock:
            self.contacts.append(form)
            entry = {"contactId": len(self.contacts), "received": time.strftime("%Y-%m-%dT%H:%M:%S%z"),
                     "host": host, "contactForm": form}
            with open(self.contact_log, "a", encoding="utf-8") as f:
                f.write(json.dumps(entry, ensure_ascii=False) + "\n")
            return entry["contactId"]


def distance_km(a, b):
    lat1, lon1, lat2, lon2 = map(math.radians, (a["pLocationLatitude"], a["pLocationLongitude"],
                                                b["pLocationLatitude"], b["pLocationLongitude"]))
    h = math.sin((lat2 - lat1) / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin((lon2 - lon1) / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(h))


# ------------------------------------------------------------------ HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "RealtyStub/1.0"

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_PUT(self):
        self.dispatch("PUT")

    def dispatch(self, method):
        store = self.server.store
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        host = (self.headers.get("Host") or "").split(":")[0].lower()
        site = (self.server.scheme, host)
        url = urlsplit(self.path)
        try:
            if site in API_HOSTS and url.path.startswith("/1.1/"):
                self.check_auth()
                self.send_json(*self.api(method, url.path[len("/1.1/"):].rstrip("/"), body, host))
            elif site in SEARCH_PREFIXES and url.path.startswith(SEARCH_PREFIXES[site]):
                self.allow(method, "GET")
                self.send_json(200, self.search(url.path[len(SEARCH_PREFIXES[site]):], parse_qs(url.query)))
            elif site in (MEDIA_HOST, VIDEO_HOST):
                self.allow(method, "GET")
                if site == VIDEO_HOST:
                    self.check_auth()
                parts = url.path.strip("/").split("/")
                files = store.videos if site == VIDEO_HOST else store.media
                if len(parts) != 4 or parts[0] != "source" or parts[2] != "media" or (parts[1], parts[3]) not in files:
                    raise HttpError(404, "no such media")
                kind, data = files[(parts[1], parts[3])]
                self.send_bytes(200, kind, data)
            else:
                raise HttpError(404, "no such path on this host")
        except HttpError as e:
            self.send_json(e.status, {"error": str(e)})
        except Exception as e:
            self.log_error("internal error: %r", e)
            self.send_json(500, {"error": "internal error"})

    def allow(self, method, *allowed):
        if method not in allowed:
            raise HttpError(405, "method not allowed")

    def check_auth(self):
        account = self.server.store.account
        expected = "%s:%s" % (account["user"], account["password"])
        header = self.headers.get("Authorization") or ""
        try:
            given = base64.b64decode("".join(header[6:].split())).decode() if header.startswith("Basic ") else None
        except ValueError:
            given = None
        if given != expected:
            raise HttpError(401, "authorization required")

    def api(self, method, path, body, host):
        store = self.server.store
        parts = path.split("/")
        if parts[0] in ("syncstruct", "designstruct", "homestruct", "companies", "projects"):
            self.allow(method, "GET")
        if path == "syncstruct":
            return 200, {"getSyncStruct": {"data": {
                "companyId": store.company["companyId"],
                "designStructModified": store.design["designStructModified"],
                "magazineModified": store.magazine["magazineModified"],
                "companyModified": int(store.company["companyModified"])}}}
        if path == "designstruct":
            d = store.design
            images = {key: [{"isRetina": str(i), "id": media_id, "formatExtension": "png", "modified": d["imagesModified"]}
                            for i, media_id in enumerate(ids)] for key, ids in d["images"].items()}
            return 200, {"getDesignStruct": {"data": {"designStruct": {
                "source": d["source"], "attributes": d["attributes"], "images": images}}}}
        if path == "homestruct":
            return 200, {"getMagazine": {"data": store.magazine["magazine"]}}
        if len(parts) == 2 and parts[0] == "companies":
            if parts[1] != store.company["companyId"]:
                raise HttpError(404, "no company " + parts[1])
            return 200, {"getCompany": {"data": store.company}}
        if len(parts) == 2 and parts[0] == "projects":
            if parts[1] not in store.projects:
                raise HttpError(404, "no project " + parts[1])
            return 200, {"getProject": {"data": store.projects[parts[1]]}}
        if path == "contactform":
            self.allow(method, "POST")
            form = self.json_object(body, "contactForm")
            for key in ("name", "email", "phone", "message"):
                if not str(form.get(key, "")).strip():
                    raise HttpError(400, "missing " + key)
            if str(form.get("subject")) not in [str(i) for i in range(1, 8)]:
                raise HttpError(400, "subject must be 1..7")
            if str(form.get("projectId")) != "0" and str(form.get("projectId")) not in store.projects:
                raise HttpError(400, "unknown projectId")
            return 201, {"contactForm": {"data": {"contactId": store.store_contact(form, host)}}}
        if path == "device":
            self.allow(method, "PUT")
            uuid = self.json_object(body, "putDevice", "data").get("deviceUuid")
            if not isinstance(uuid, str) or not uuid:
                raise HttpError(400, "missing deviceUuid")
            return 200, {"putDevice": {"data": store.register_device(uuid)}}
        if path == "token":
            self.allow(method, "PUT")
            data = self.json_object(body, "putToken", "data")
            if not isinstance(data.get("deviceId"), int) or not data.get("deviceToken") or not isinstance(data.get("buildMode"), int):
                raise HttpError(400, "deviceId, deviceToken and buildMode required")
            if not store.store_token(data["deviceId"], data.get("deviceHash"), data["deviceToken"]):
                raise HttpError(403, "unknown device or wrong hash")
            return 200, {"putToken": {"data": {"deviceId": data["deviceId"], "deviceToken": data["deviceToken"]}}}
        raise HttpError(404, "no such API call")

    @staticmethod
    def json_object(body, *keys):
        """The object at body[keys[0]][keys[1]]..., or 400."""
        try:
            value = json.loads(body.decode("utf-8"))
        except ValueError:
            raise HttpError(400, "body must be JSON")
        for key in keys:
            value = value.get(key) if isinstance(value, dict) else None
        if not isinstance(value, dict):
            raise HttpError(400, "body needs the object " + ".".join(keys))
        return value

    def search(self, rest, query):
        store = self.server.store
        if query.get("s") != [store.account["catalog"]]:
            raise HttpError(403, "unknown catalog")
        tokens = [t for t in rest.split("/") if t]
        filters, page, size, geobox = {}, None, None, None
        i = 0
        while i < len(tokens):
            token = tokens[i]
            if token == "page" and i + 2 < len(tokens):
                try:
                    page, size = int(tokens[i + 1]), int(tokens[i + 2])
                except ValueError:
                    raise HttpError(400, "bad page")
                i += 3
            elif token == "geobox" and i + 1 < len(tokens):
                try:
                    geobox = [float(x) for x in unquote(tokens[i + 1]).split(";")]
                except ValueError:
                    raise HttpError(400, "bad geobox")
                if len(geobox) != 5:
                    raise HttpError(400, "geobox needs N;W;S;E;radius")
                i += 2
            elif i + 1 < len(tokens):
                value = unquote(tokens[i + 1].replace("+", " "))
                if len(value) < 2 or value[0] != '"' or value[-1] != '"':
                    raise HttpError(400, "facet values are quoted: %22value%22")
                store.facet(token)
                values = filters.setdefault(token, [])
                if value[1:-1] not in values:
                    values.append(value[1:-1])
                i += 2
            else:
                raise HttpError(400, "incomplete path segment " + token)
        if geobox is not None:
            return store.search(filters, geobox=geobox, max_zoom=query.get("maxZoom") == ["1"])
        if page is None or page < 1 or size < 1:
            raise HttpError(400, "path must end with /page/<n>/<size>/ or /geobox/N;W;S;E;radius")
        return store.search(filters, page=page, size=size)

    def send_json(self, status, payload):
        self.send_bytes(status, "application/json; charset=utf-8", json.dumps(payload, ensure_ascii=False).encode("utf-8"))

    def send_bytes(self, status, kind, data):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        if status == 401:
            self.send_header("WWW-Authenticate", 'Basic realm="realty-app"')
        self.end_headers()
        self.wfile.write(data)


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, port, scheme, store, context=None):
        super().__init__(("127.0.0.1", port), Handler)
        self.scheme, self.store = scheme, store
        if context:
            self.socket = context.wrap_socket(self.socket, server_side=True, do_handshake_on_connect=False)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--cert", required=True, help="PEM file with the certificate and its private key")
    parser.add_argument("--run-dir", required=True, help="directory for contact.log and server.ready")
    args = parser.parse_args()
    os.makedirs(args.run_dir, exist_ok=True)
    store = Store(os.path.join(HERE, "data"), args.run_dir)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(args.cert)
    servers = [Server(443, "https", store, context), Server(80, "http", store)]
    threads = [threading.Thread(target=s.serve_forever, daemon=True) for s in servers]
    for t in threads:
        t.start()
    with open(os.path.join(args.run_dir, "server.ready"), "w") as f:
        f.write(str(os.getpid()))
    print("serving on 127.0.0.1:443 (https) and :80 (http)", flush=True)
    try:
        for t in threads:
            t.join()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
