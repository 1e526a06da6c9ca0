<!DOCTYPE html><html>
<head><meta charset="utf-8"><title>Managing Paintings</title></head>
<body>
<h2>Managing Paintings</h2>
<p>In the room browser use the arrow buttons to step through the paintings of a room.
Tap the painting to show or hide its toolbar:</p>
<ul>
<li><b>Edit</b>: open the painting again and change it.</li>
<li><b>Copy</b>: keep this painting and work on a new copy of it.</li>
<li><b>Details</b>: show each layer with its colour and the nearest codes in your colour charts.</li>
<li><b>Share</b>: send the painting, its colour chart or both to another app.</li>
<li><b>Export</b>: save the painting, its colour chart or both as a picture in the DCIM folder.</li>
<li><b>Delete</b>: remove the painting for good.</li>
</ul>
<p>Tap the painting's name to rename it. Long-press the painting to open it in your picture viewer.</p>
</body>
</html>
