"""Stands for the app's server: a small working replacement of it, for running the app and its jobs
on this machine. Python 3 standard library only; all data lives in memory while it runs.

Usage: python3 stubs/api/server.py PORT
Listens on 127.0.0.1:PORT and serves every path below /api/ (the app's API.DOMAIN is then
http://127.0.0.1:PORT/api/). Uploaded files are served back under /api/uploads/<name>.
"""
import json
import math
import os
import re
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

LOCK = threading.Lock()
USERS = {}       # id -> user dict
FRIENDS = set()  # (a, b) pairs, both directions
GROUPS = {}      # id -> {"id", "name", "members": [user ids]}
LOCATIONS = {}   # user id -> (lat, lng)
PINS = {}        # p_id -> pin dict with "uid"
REPORTS = {}     # r_id -> report dict with "files"
NOTES = {}       # id -> notification dict with "uid"
UPLOADS = {}     # name -> (content type, bytes)
COUNTER = [0]
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "hotlines.json"), encoding="utf-8") as f:
    HOTLINES = json.load(f)

REPORT_INTS = ["a%d" % i for i in range(1, 6)] + ["b%d" % i for i in range(1, 12)] + ["c%d" % i for i in range(1, 11)]
PIN_TEXTS = ["name", "phone", "type", "time_open", "place_id"]
PIN_INTS = ["is_day%d" % i for i in range(1, 8)]
NEAR_KM = 0.5      # reports this close to a route count for its safe point
NEUTRAL_POINT = 3.0  # safe point of a route with no report near it


def next_id():
    COUNTER[0] += 1
    return COUNTER[0]


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def num(v, default=0.0):
    try:
        return float(v)
    except (TypeError, ValueError):
        return default


def phone_key(p):
    digits = re.sub(r"\D", "", p or "")
    return digits[-9:]


def by_email(email):
    return next((u for u in USERS.values() if u["email"].lower() == (email or "").strip().lower()), None)


def find_user(text):
    text = (text or "").strip()
    for u in USERS.values():
        if u["email"].lower() == text.lower() or (phone_key(text) and phone_key(u["phone_number"]) == phone_key(text)):
            return u
    return None


def haversine(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (a[0], a[1], b[0], b[1]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(min(1.0, h)))


def encode_polyline(points):
    out, prev = [], (0, 0)
    for lat, lng in points:
        cur = (int(math.floor(lat * 1e5 + 0.5)), int(math.floor(lng * 1e5 + 0.5)))
        for v, p in zip(cur, prev):
            d = v - p
            d = ~(d << 1) if d < 0 else d << 1
            while d >= 0x20:
                out.append(chr((0x20 | (d & 0x1f)) + 63))
                d >>= 5
            out.append(chr(d + 63))
        prev = cur
    return "".join(out)


def notify(uid, ntype, title, title_vi, html, html_vi, **extra):
    n = dict(id=next_id(), uid=uid, type=ntype, title=title, title_vi=title_vi, html=html, html_vi=html_vi,
             content=re.sub(r"<[^>]+>", "", html), content_vi=re.sub(r"<[^>]+>", "", html_vi), sent_time=now())
    n.update(extra)
    NOTES[n["id"]] = n


def note_group(group, who, joined):
    name, g = USERS[who]["full_name"], group["name"]
    for m in group["members"]:
        if m != who:
            notify(m, 4, "Group changed", "Nhóm thay đổi",
                   "<b>%s</b> %s the group <b>%s</b>" % (name, "joined" if joined else "left", g),
                   "<b>%s</b> đã %s nhóm <b>%s</b>" % (name, "vào" if joined else "rời", g))


def note_friend(uid, other, added):
    name = USERS[other]["full_name"]
    notify(uid, 5, "Friends changed", "Bạn bè thay đổi",
           "<b>%s</b> %s your friend" % (name, "is now" if added else "is no longer"),
           "<b>%s</b> %s bạn của bạn" % (name, "đã là" if added else "không còn là"))


def parse_multipart(body):
    fields, files = {}, {}
    sep = body.split(b"\r\n", 1)[0]
    for chunk in body.split(sep)[1:]:
        if chunk.startswith(b"--"):
            break
        head, _, value = chunk[2:].partition(b"\r\n\r\n")
        head = head.decode("utf-8", "replace")
        name = re.search(r';\s*name="([^"]*)"', head).group(1)
        filename = re.search(r'filename="([^"]*)"', head)
        value = value[:-2] if value.endswith(b"\r\n") else value
        if filename:
            ctype = re.search(r"Content-Type:\s*(\S+)", head, re.I)
            files[name] = (filename.group(1), ctype.group(1) if ctype else "application/octet-stream", value)
        else:
            fields[name] = value.decode("utf-8")
    return fields, files


def store_upload(upload):
    filename, ctype, data = upload
    name = secrets.token_hex(8) + (os.path.splitext(filename)[1] or ".jpg")
    UPLOADS[name] = (ctype, data)
    return name


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_api()

    def do_POST(self):
        self.handle_api()

    def url(self, name):
        return "http://%s/api/uploads/%s" % (self.headers.get("Host"), name) if name else None

    def send(self, obj, code=200):
        data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_api(self):
        parts = urlsplit(self.path)
        path = parts.path
        if not path.startswith("/api/"):
            return self.send({"status": "ERR_NOT_FOUND"}, 404)
        path = path[len("/api/"):].strip("/")
        if path.startswith("uploads/") and path[8:] in UPLOADS:
            ctype, data = UPLOADS[path[8:]]
            self.send_response(200)
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            return self.wfile.write(data)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        params = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        files, raw = {}, None
        if body.startswith(b"--"):
            fields, files = parse_multipart(body)
            params.update(json.loads(fields.get("data") or "{}"))
        elif body.strip():
            raw = json.loads(body.decode("utf-8"))
            if isinstance(raw, dict):
                params.update(raw)
        handler = ROUTES.get((self.command, path)) or ROUTES.get((None, path))
        if handler is None:
            return self.send({"status": "ERR_NOT_FOUND"}, 404)
        with LOCK:
            user = next((u for u in USERS.values() if u["access_token"] == params.get("access_token")), None)
            if handler.__name__ not in OPEN and user is None:
                return self.send({"status": "ERR_INVALID_TOKEN"}, 401)
            self.send(handler(self, user, params, files, raw))

    # users

    def sign_up(self, user, p, files, raw):
        if by_email(p.get("email")):
            return {"status": "ERR_EMAIL_IS_EXISTED"}
        uid = next_id()
        USERS[uid] = dict(id=uid, email=p.get("email", "").strip(), password=p.get("password", ""),
                          full_name=p.get("full_name", ""), phone_number=p.get("phone_number", ""),
                          country=p.get("country", ""), access_token=secrets.token_hex(16), avatar=None,
                          is_public_profile=1, gender="", birth_date="")
        return {"status": "ok"}

    def sign_in(self, user, p, files, raw):
        u = by_email(p.get("email"))
        if u is None or u["password"] != p.get("password"):
            return {"status": "ERR_USER_IS_NOT_EXISTED"}
        out = {k: u[k] for k in ("id", "email", "full_name", "access_token", "is_public_profile", "gender",
                                 "birth_date", "phone_number", "country")}
        return dict(out, status="ok", avatar_url=self.url(u["avatar"]))

    def forget_password(self, user, p, files, raw):
        u = by_email(p.get("email"))
        if u is None:
            return {"status": "ERR_USER_NOT_FOUND"}
        u["password"] = secrets.token_urlsafe(6)
        print("forget-password: new password for %s is %s" % (u["email"], u["password"]), file=sys.stderr, flush=True)
        return {"status": "ok"}

    def profile_update(self, user, p, files, raw):
        for k in ("full_name", "gender", "birth_date", "country", "phone_number"):
            if p.get(k) is not None:
                user[k] = p[k]
        user["is_public_profile"] = int(num(p.get("is_public_profile"), user["is_public_profile"]))
        if p.get("new_password"):
            user["password"] = p["new_password"]
        if files:
            user["avatar"] = store_upload(files.get("avatar") or next(iter(files.values())))
        return {"status": "ok", "avatar_url": self.url(user["avatar"]), "full_name": user["full_name"],
                "is_public_profile": user["is_public_profile"], "phone_number": user["phone_number"],
                "country": user["country"]}

    def country_count(self, user, p, files, raw):
        counts = {}
        for u in USERS.values():
            counts[u["country"]] = counts.get(u["country"], 0) + 1
        return {k: str(v) for k, v in counts.items()}

    # friends

    def person(self, u):
        return {"id": u["id"], "name": u["full_name"], "email": u["email"], "phone_number": u["phone_number"],
                "avatar_url": self.url(u["avatar"])}

    def friend_list(self, user, p, files, raw):
        return [dict(self.person(USERS[b]), status=1) for a, b in sorted(FRIENDS) if a == user["id"]]

    def find_by_contacts(self, user, p, files, raw):
        return [n for n in (raw if isinstance(raw, list) else []) if phone_key(n) and find_user(n)]

    def friend_add(self, user, p, files, raw):
        other = find_user(p.get("email"))
        if other is None or other is user:
            return {"status": "ERR_USER_NOT_FOUND"}
        if (user["id"], other["id"]) not in FRIENDS:
            notify(other["id"], 2, "Friend request", "Lời mời kết bạn",
                   "<b>%s</b> wants to be your friend" % user["full_name"],
                   "<b>%s</b> muốn kết bạn với bạn" % user["full_name"], sender=user["id"])
        return {"status": "ok"}

    def friend_remove(self, user, p, files, raw):
        other = int(num(p.get("user_id"), -1))
        if (user["id"], other) in FRIENDS:
            FRIENDS.difference_update({(user["id"], other), (other, user["id"])})
            note_friend(other, user["id"], False)
        return {"status": "ok"}

    # groups and locations

    def group_list(self, user, p, files, raw):
        return [{"id": g["id"], "name": g["name"]} for g in GROUPS.values() if user["id"] in g["members"]]

    def group_create(self, user, p, files, raw):
        gid = next_id()
        GROUPS[gid] = {"id": gid, "name": p.get("name", ""), "members": [user["id"]]}
        return {"status": "ok", "id": gid}

    def group_of(self, p):
        return GROUPS.get(int(num(p.get("group_id"), -1)))

    def group_members(self, user, p, files, raw):
        g = self.group_of(p)
        return [self.person(USERS[m]) for m in g["members"]] if g else []

    def group_invite(self, user, p, files, raw):
        g, other = self.group_of(p), USERS.get(int(num(p.get("user_id"), -1)))
        if g is None or other is None:
            return {"status": "ERR_NOT_FOUND"}
        notify(other["id"], 3, "Group invitation", "Lời mời vào nhóm",
               "<b>%s</b> invites you to the group <b>%s</b>" % (user["full_name"], g["name"]),
               "<b>%s</b> mời bạn vào nhóm <b>%s</b>" % (user["full_name"], g["name"]), group_id=g["id"])
        return {"status": "ok"}

    def group_quit(self, user, p, files, raw):
        g = self.group_of(p)
        if g is None or user["id"] not in g["members"]:
            return {"status": "ERR_NOT_FOUND"}
        g["members"].remove(user["id"])
        note_group(g, user["id"], False)
        if not g["members"]:
            del GROUPS[g["id"]]
        return {"status": "ok"}

    def location(self, user, p, files, raw):
        LOCATIONS[user["id"]] = (num(p.get("lat")), num(p.get("lng")))
        return {"status": "ok"}

    def location_by_group(self, user, p, files, raw):
        g = self.group_of(p)
        return [{"user_id": m, "name": USERS[m]["full_name"], "avatar_url": self.url(USERS[m]["avatar"]),
                 "lat": LOCATIONS[m][0], "lng": LOCATIONS[m][1]}
                for m in (g["members"] if g else []) if m in LOCATIONS]

    # pins

    def pin_list(self, user, p, files, raw):
        return [{k: v for k, v in pin.items() if k != "uid"} for pin in PINS.values() if pin["uid"] == user["id"]]

    def pin_save(self, user, p, files, raw):
        pid = int(num(p.get("p_id"), -1))
        if pid != -1 and PINS.get(pid, {}).get("uid") != user["id"]:
            return {"status": "ERR_NOT_FOUND"}
        pid = next_id() if pid == -1 else pid
        pin = PINS.setdefault(pid, {"uid": user["id"], "p_id": pid})
        pin.update({k: str(p.get(k, "")) for k in PIN_TEXTS})
        pin.update({k: int(num(p.get(k))) for k in PIN_INTS})
        pin.update(lat=num(p.get("lat")), lng=num(p.get("lng")))
        return {"status": "ok"}

    def pin_delete(self, user, p, files, raw):
        pid = int(num(p.get("id"), -1))
        if PINS.get(pid, {}).get("uid") != user["id"]:
            return {"status": "ERR_NOT_FOUND"}
        del PINS[pid]
        return {"status": "ok"}

    # reports

    def show_report(self, r):
        out = {k: v for k, v in r.items() if k != "files"}
        out["images"] = [self.url(n) for n in r["files"]]
        return out

    def report_list(self, user, p, files, raw):
        return [self.show_report(r) for r in REPORTS.values()]

    def report_post(self, user, p, files, raw):
        r = next((r for r in REPORTS.values() if r["creator_id"] == user["id"] and r["place_id"] == str(p.get("place_id"))), None)
        if r is None:
            rid = next_id()
            r = REPORTS[rid] = {"r_id": rid, "creator_id": user["id"], "files": []}
        r.update(place_id=str(p.get("place_id", "")), place_name=p.get("place_name", ""),
                 address=p.get("address") or p.get("place_name", ""), lat=num(p.get("lat")), lng=num(p.get("lng")),
                 comment=p.get("comment", ""), time=p.get("time", ""), timestamp=now(), safe_point=num(p.get("safe_point")))
        r.update({k: int(num(p.get(k))) for k in REPORT_INTS})
        if files:
            r["files"] = [store_upload(f) for f in files.values()]
        return {"status": "ok"}

    def report_by_place(self, user, p, files, raw):
        return [self.show_report(r) for r in REPORTS.values() if r["place_id"] == p.get("place_id")]

    def rank(self, user, p, files, raw):
        q = p.get("q", "").lower()
        found = [r for r in REPORTS.values() if q in r["place_name"].lower() or q in r["address"].lower()]
        found.sort(key=lambda r: r["safe_point"], reverse=p.get("order") == "desc")
        return [self.show_report(r) for r in found]

    def hotline_search(self, user, p, files, raw):
        q = p.get("q", "").lower()
        return [h for h in HOTLINES if q in h["name"].lower() or q in h["number"]]

    # notifications

    def notification_list(self, user, p, files, raw):
        last = int(num(p.get("last_id"), 0))
        return [{k: n[k] for k in ("id", "title", "title_vi", "content", "content_vi", "html", "html_vi", "type", "sent_time")}
                for n in sorted(NOTES.values(), key=lambda n: n["id"]) if n["uid"] == user["id"] and n["id"] >= last]

    def notification_action(self, user, p, files, raw):
        n = NOTES.get(int(num(p.get("ntf_id"), -1)))
        if n is None or n["uid"] != user["id"] or n["type"] not in (2, 3):
            return {"status": "ERR_NOT_FOUND"}
        del NOTES[n["id"]]
        if str(p.get("param")) == "1" and n["type"] == 2 and n["sender"] in USERS:
            FRIENDS.update({(user["id"], n["sender"]), (n["sender"], user["id"])})
            note_friend(n["sender"], user["id"], True)
        if str(p.get("param")) == "1" and n["type"] == 3 and n["group_id"] in GROUPS:
            g = GROUPS[n["group_id"]]
            if user["id"] not in g["members"]:
                g["members"].append(user["id"])
                note_group(g, user["id"], True)
        return {"status": "ok"}

    def notification_mark(self, user, p, files, raw):
        n = NOTES.get(int(num(p.get("id"), -1)))
        if n is None or n["uid"] != user["id"]:
            return {"status": "ERR_NOT_FOUND"}
        del NOTES[n["id"]]
        return {"status": "ok"}

    # route

    def route(self, user, p, files, raw):
        start = (num(p["start"]["lat"]), num(p["start"]["lng"]))
        end = (num(p["end"]["lat"]), num(p["end"]["lng"]))
        vi = p.get("lang") == "vi"
        ways = [[start, end], [start, (start[0], end[1]), end], [start, (end[0], start[1]), end]]
        routes = []
        for way in ways:
            if len(way) > 2 and min(haversine(a, b) for a, b in zip(way, way[1:])) < 1e-6:
                continue
            steps, seen, total = [], [], 0.0
            for a, b in zip(way, way[1:]):
                km = haversine(a, b)
                n = max(1, min(200, int(km / 0.1)))
                pts = [(a[0] + (b[0] - a[0]) * i / n, a[1] + (b[1] - a[1]) * i / n) for i in range(n + 1)]
                seen += pts
                total += km
                bearing = math.degrees(math.atan2(b[1] - a[1], b[0] - a[0])) % 360
                heading = ["N", "NE", "E", "SE", "S", "SW", "W", "NW"][int((bearing + 22.5) // 45) % 8]
                steps.append({"html_instructions": ("Đi hướng <b>%s</b> %.2f km" if vi else "Head <b>%s</b> for %.2f km") % (heading, km),
                              "polyline": {"points": encode_polyline(pts)},
                              "start_location": {"lat": a[0], "lng": a[1]}, "end_location": {"lat": b[0], "lng": b[1]}})
            near = [r["safe_point"] for r in REPORTS.values()
                    if any(haversine((r["lat"], r["lng"]), s) <= NEAR_KM for s in seen)]
            summary = ("Trực tiếp" if vi else "Direct") if len(way) == 2 else ("Qua %.5f, %.5f" if vi else "Via %.5f, %.5f") % way[1]
            routes.append({"safe_point": round(sum(near) / len(near), 1) if near else NEUTRAL_POINT,
                           "distance": "%.2f km" % total, "summary": summary, "steps": steps})
        return {"routes": routes}


OPEN = {"sign_up", "sign_in", "forget_password", "route"}
ROUTES = {(None, "sign-up"): Handler.sign_up, (None, "sign-in"): Handler.sign_in,
          (None, "forget-password"): Handler.forget_password, (None, "profile/update"): Handler.profile_update,
          (None, "country/count"): Handler.country_count, (None, "friend"): Handler.friend_list,
          (None, "friend/find-by-contacts"): Handler.find_by_contacts, (None, "friend/add"): Handler.friend_add,
          (None, "friend/remove"): Handler.friend_remove, (None, "group"): Handler.group_list,
          (None, "group/create"): Handler.group_create, (None, "group/members"): Handler.group_members,
          (None, "group/invite"): Handler.group_invite, (None, "group/quit"): Handler.group_quit,
          (None, "location"): Handler.location, (None, "location/get-by-group-id"): Handler.location_by_group,
          (None, "pin"): Handler.pin_list, (None, "pin/create"): Handler.pin_save, (None, "pin/update"): Handler.pin_save,
          (None, "pin/delete"): Handler.pin_delete, ("GET", "report"): Handler.report_list,
          ("POST", "report"): Handler.report_post, (None, "report/get-by-place-id"): Handler.report_by_place,
          (None, "rank"): Handler.rank, (None, "hotline/search"): Handler.hotline_search,
          (None, "notification"): Handler.notification_list, (None, "notification/action"): Handler.notification_action,
          (None, "notification/mark"): Handler.notification_mark, (None, "route"): Handler.route}

if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
