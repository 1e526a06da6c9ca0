<!DOCTYPE html><html>
<head><meta charset="utf-8"><title>Getting Started</title></head>
<body>
<h2>Getting Started</h2>
<p>This app lets you try new colours on a photo of a room before you pick up a brush.</p>
<h3>The room browser</h3>
<p>The first screen lists your rooms on one side and shows the paintings of the selected room on the other.
Tap a room to see its paintings. Long-press a room to rename or delete it.</p>
<h3>Bringing in a photo</h3>
<ul>
<li><b>Camera</b>: take a new photo of the room.</li>
<li><b>Gallery</b>: import a photo you already have.</li>
<li><b>Import image from URL</b> (menu): type the address of a picture on the web and it is downloaded and imported.</li>
</ul>
<p>While a photo is imported a progress bar shows each step. Tap <b>Rename</b> to give the room a name.
By default the painting screen opens as soon as the import is done; you can change that in Settings.</p>
</body>
</html>
