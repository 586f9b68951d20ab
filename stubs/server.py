#!/usr/bin/env python3
"""Stand-in for the app's two outside services, the YouTube Data API v3 (playlists, playlistItems)
and the feed-to-JSON service of a channel's newest videos: answers are computed from a channel data
file and the request; thumbnails are one placeholder image.
Usage: server.py PORT DATA.json  (PORT 0 takes a free one; the base address is printed)"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = json.load(open(sys.argv[2]))
VIDEOS = {v['id']: v for v in DATA['videos']}
THUMB = open(os.path.join(os.path.dirname(__file__), 'thumb.png'), 'rb').read()


def error(code, message):
    return code, {'error': {'code': code, 'message': message}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith('/thumb/'):
            code, body, kind = 200, THUMB, 'image/png'
        else:
            code, body = self.answer(url.path, {k: v[0] for k, v in parse_qs(url.query).items()})
            body, kind = json.dumps(body).encode(), 'application/json'
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def thumb(self, video_id):
        return f'http://{self.headers["Host"]}/thumb/{video_id}.png'

    def snippet(self, title, description, video_id):
        return {'title': title, 'description': description, 'thumbnails': {'high': {'url': self.thumb(video_id)}}}

    def answer(self, path, q):
        if path == '/v1/api.json':
            if parse_qs(urlsplit(q.get('rss_url', '')).query).get('channel_id') != [DATA['channel_id']]:
                return 422, {'status': 'error', 'message': 'Cannot download this RSS feed'}
            newest = sorted(DATA['videos'], key=lambda v: v['published'], reverse=True)[:15]
            return 200, {'status': 'ok', 'items': [{'title': v['title'], 'thumbnail': self.thumb(v['id']),
                         'link': 'https://www.youtube.com/watch?v=' + v['id']} for v in newest]}
        if not q.get('key'):
            return error(403, 'The request is missing a valid API key.')
        limit = int(q.get('maxResults', 5))
        if path == '/youtube/v3/playlists' and q.get('channelId'):
            if q['channelId'] != DATA['channel_id']:
                return error(404, 'Channel not found.')
            return 200, {'items': [{'id': p['id'], 'snippet': self.snippet(p['title'], p['description'], p['videos'][0])}
                                   for p in DATA['playlists'][:limit]]}
        if path == '/youtube/v3/playlistItems' and q.get('playlistId'):
            playlist = next((p for p in DATA['playlists'] if p['id'] == q['playlistId']), None)
            if playlist is None:
                return error(404, 'Playlist not found.')
            items = []
            for n, video_id in enumerate(playlist['videos'][:limit]):
                video = VIDEOS.get(video_id)
                if video is None:  # unavailable: no resourceId
                    snippet = self.snippet('Video non disponibile', '', video_id)
                else:
                    snippet = self.snippet(video['title'], video['description'], video_id)
                    snippet['resourceId'] = {'videoId': video_id}
                items.append({'id': f'{playlist["id"]}.{n}', 'snippet': snippet})
            return 200, {'items': items}
        return error(400, 'No filter selected.')

    def log_message(self, *args):
        pass


server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
print(f'http://127.0.0.1:{server.server_address[1]}/', flush=True)
server.serve_forever()
